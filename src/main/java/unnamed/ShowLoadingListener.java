package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button that reloads the payment screen through reloadScreen(true). It shows nothing itself.
 */
public final class ShowLoadingListener implements DialogInterface.OnClickListener
{
 private PaymentActivity activity;
	
 public ShowLoadingListener(PaymentActivity paramPaymentActivity)
 {
	 this.activity = paramPaymentActivity;
 }
  
 @Override
 public final void onClick(DialogInterface dialogInterface, int i)
 {
  this.activity.reloadScreen(true);
 }
}
