/*
 * Dialog button handler whose click calls reloadScreen(true) on the payment activity it was built
 * with.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class ShowLoadingListener implements DialogInterface.OnClickListener
{
 private PaymentActivity activity;
	
 public ShowLoadingListener(PaymentActivity activity)
 {
	 this.activity = activity;
 }
  
 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
  this.activity.reloadScreen(true);
 }
}
