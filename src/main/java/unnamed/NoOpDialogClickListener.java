/*
 * Dialog button handler for the payment screen whose click does nothing, so pressing the button
 * only lets the dialog dismiss itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button handler that does nothing. The activity argument is ignored.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	  public NoOpDialogClickListener(PaymentActivity activity){}
	  
	  @Override
	  public final void onClick(DialogInterface dialog, int which) {}
}
