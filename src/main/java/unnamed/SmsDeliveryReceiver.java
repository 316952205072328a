package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvelix.R;
import com.talvelix.activity.PaymentActivity;

public final class SmsDeliveryReceiver extends BroadcastReceiver
{
  private PaymentActivity activity;
	
  public SmsDeliveryReceiver(PaymentActivity activity)
  {
    this.activity = activity;
  }
  
 @Override
 public final void onReceive(Context context, Intent intent)
 {
  int delivered = 0;
  // RESULT_OK means delivered and keeps loading visible. RESULT_CANCELED shows a not-delivered
  // toast, and any other code is silent. Every code except RESULT_OK hides loading.
  switch (getResultCode())
  {
  default: 
   break;
  case Activity.RESULT_CANCELED:
   Toast.makeText(this.activity, this.activity.getString(R.string.sms_not_delivered), Toast.LENGTH_SHORT).show();
   break;
  case Activity.RESULT_OK: 
   delivered = 1;
   Toast.makeText(this.activity, this.activity.getString(R.string.sms_delivered), Toast.LENGTH_SHORT).show();
  }
  if (delivered == 0) 
  {
   try
   {
    this.activity.hideLoading();
   }
   catch (Exception e) {}
  }
 }
}
