package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button handler that does nothing. The activity argument is ignored.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	  public NoOpDialogClickListener(PaymentActivity paramPaymentActivity){}
	  
	  @Override
	  public final void onClick(DialogInterface dialoginterface, int which) {}
}
