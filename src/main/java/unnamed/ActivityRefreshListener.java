package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button that only hides the loading indicator. Any exception from hideLoading is swallowed.
 */
public final class ActivityRefreshListener implements DialogInterface.OnClickListener
{
 private PaymentActivity activity;
	
 public ActivityRefreshListener(PaymentActivity paramPaymentActivity)
 {
	 this.activity = paramPaymentActivity;
 }
  
 @Override
 public final void onClick(DialogInterface dialoginterface, int which)
 {
	 try
	 {
		 this.activity.hideLoading();
	 }
	 catch(Exception localException)
	 {};
 }
}
