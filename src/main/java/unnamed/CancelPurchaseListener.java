package unnamed;

import android.content.DialogInterface;

/**
 * Button that confirms the pending purchase through the receiver's activity.
 */
final class CancelPurchaseListener implements DialogInterface.OnClickListener
{
  private PulsaTopupReceiver parent;
  
  CancelPurchaseListener(PulsaTopupReceiver receiver)
  {
    this.parent = receiver;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.confirmPurchase();
  }
}
