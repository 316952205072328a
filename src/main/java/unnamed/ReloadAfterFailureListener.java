/*
 * Cancel button of the failed-topup retry dialog, which hides the activity's loading indicator
 * through the receiver and ignores any exception.
 */
package unnamed;

import android.content.DialogInterface;

final class ReloadAfterFailureListener implements DialogInterface.OnClickListener
{
  private PulsaTopupReceiver parent;
  
  ReloadAfterFailureListener(PulsaTopupReceiver receiver)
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
    catch (Exception e) {}
  }
}
