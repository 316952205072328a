/*
 * Dialog button handler that hides the payment activity's loading indicator when clicked,
 * swallowing any exception from hideLoading so the click itself never fails.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class ActivityRefreshListener implements DialogInterface.OnClickListener
{
 private PaymentActivity activity;
	
 public ActivityRefreshListener(PaymentActivity activity)
 {
	 this.activity = activity;
 }
  
 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
	 try
	 {
		 this.activity.hideLoading();
	 }
	 catch(Exception e)
	 {};
 }
}
