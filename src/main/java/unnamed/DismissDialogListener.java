/*
 * Dialog button handler whose click only dismisses the dialog that was clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{	
 public DismissDialogListener(PaymentActivity activity)
 {;}
 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
  dialog.dismiss();
 }
}
