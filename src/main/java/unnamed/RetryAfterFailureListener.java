/*
 * Cancel button of the purchase confirm dialog, which hides the activity's loading indicator
 * through the receiver and ignores any exception.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryAfterFailureListener implements DialogInterface.OnClickListener
{
 private PulsaTopupReceiver parent;
	
 RetryAfterFailureListener(PulsaTopupReceiver receiver)
 {
	 this.parent = receiver;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
	 try
	 {
		 this.parent.activity.hideLoading();
	 }
	 catch (Exception e)
	 {
	   
	 }
 }
}
