package unnamed;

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
  // -1 means delivered and keeps loading visible. 0 shows a not-delivered toast, and any other
  // code is silent. Every code except -1 hides loading.
  switch (getResultCode())
  {
  default: 
   break;
  case 0:
   Toast.makeText(this.activity, this.activity.getString(R.string.sms_not_delivered), 0).show();
   break;
  case -1: 
   delivered = 1;
   Toast.makeText(this.activity, this.activity.getString(R.string.sms_delivered), 0).show();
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
