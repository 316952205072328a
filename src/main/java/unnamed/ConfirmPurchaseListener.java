package unnamed;

import android.content.DialogInterface;

/**
 * Button that confirms the pending purchase through the receiver's activity.
 */
final class ConfirmPurchaseListener implements DialogInterface.OnClickListener
{
  private PulsaTopupReceiver parent;
  
  ConfirmPurchaseListener(PulsaTopupReceiver receiver)
  {
    this.parent = receiver;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.confirmPurchase();
  }
}
