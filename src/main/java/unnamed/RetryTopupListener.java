/*
 * Retry button of the failed-topup dialog, which starts the purchase again with the activity's
 * current refillPoint and both flags false.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryTopupListener implements DialogInterface.OnClickListener
{
 private PulsaTopupReceiver parent;
  
 RetryTopupListener(PulsaTopupReceiver receiver)
 {
	 this.parent = receiver;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
	 this.parent.activity.startPurchase(this.parent.activity.refillPoint, false, false);
 }
}
