package unnamed;

import android.content.DialogInterface;

/**
 * OK button: goes on with the pending purchase through the receiver's activity (the name is odd).
 */
final class CancelPurchaseListener implements DialogInterface.OnClickListener
{
  private PulsaTopupReceiver parent;
  
  CancelPurchaseListener(PulsaTopupReceiver paramPulsaTopupReceiver)
  {
    this.parent = paramPulsaTopupReceiver;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.cancelPurchase();
  }
}
