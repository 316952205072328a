package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button that reloads the payment screen through reloadScreen(true). It shows nothing itself.
 */
public final class RetryPointUpdateListener implements DialogInterface.OnClickListener
{
 private PaymentActivity activity;
	
 public RetryPointUpdateListener(PaymentActivity activity)
 {
	 this.activity = activity;
 }
  
 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
  this.activity.reloadScreen(true);
 }
}
