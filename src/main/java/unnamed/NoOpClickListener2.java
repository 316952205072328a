package unnamed;

import android.content.DialogInterface;

import com.talvelix.activity.PaymentActivity;

/**
 * Button handler that does nothing. The activity argument is ignored.
 */
public final class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	  public NoOpClickListener2(PaymentActivity paramPaymentActivity){}
	  
	  @Override
	  public final void onClick(DialogInterface dialoginterface, int which) {}
}
