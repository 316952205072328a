package unnamed;

import android.content.DialogInterface;

/**
 * Button that only hides loading. Exceptions are swallowed, so the click cannot fail.
 */
final class DeclineTopupRetryListener implements DialogInterface.OnClickListener
{
  private PulsaTopupReceiver parent;
  
  DeclineTopupRetryListener(PulsaTopupReceiver receiver)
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
