/*
 * Adapts SmsTopupPointReceiver to PaymentActivity. It picks the SMS sender number from the
 * activity's paymentType and forwards received SMS text to processVoucher. It also builds the
 * confirm and retry dialogs, whose button listeners reach back to the activity through the
 * activity field.
 */
package unnamed;

import com.talvelix.activity.PaymentActivity;
import com.talvelix.broadcastreceiver.SmsTopupPointReceiver;

public final class PulsaTopupReceiver extends SmsTopupPointReceiver 
{
  final PaymentActivity activity;
	
  public PulsaTopupReceiver(PaymentActivity activity)
  {
    this.activity = activity;
  }
  
 @Override
 public final String getSenderNumber()
 {
  // Two payment types map to their own sender fields, and any other value, null included, falls
  // back to defaultSender.
  String str = PaymentActivity.defaultSender;
  if (this.activity.paymentType == "indosat_type") {
    return PaymentActivity.indosatSender;
  } else if (this.activity.paymentType == "celcomdigimaxis_type") {
    return PaymentActivity.celcomSender;
  }
  return str;
 }
 
 @Override
 public final void handleSms(String sms)
 {
  this.activity.processVoucher(sms);
 }
 
 @Override
 public final void showConfirmPurchase()
 {
  // Only one payment type gets a confirm dialog, and for all others this does nothing. Its OK
  // button calls confirmPurchase, and its cancel button hides loading.
  if (this.activity.paymentType == "telkomsel_type") 
  {
   this.activity.showConfirmDialog("Konfirmasi Pembelian Point", "Apakah anda akan melanjutkan pembelian point seharga Rp "
     + this.activity.refillPoint + " (ditambah PPN 10%) ?", "OK", "Batalkan", 
     new CancelPurchaseListener(this), new RetryAfterFailureListener(this));
  }
 }
 
 @Override
 public final void showRetryDialog()
 {
  // An unmatched payment type leaves the operator label empty, so the failure message shows no
  // operator name.
  String operator = "";
  if (this.activity.paymentType == "indosat_type") 
  {
   operator = "Indosat";
  }
  else if (this.activity.paymentType == "telkomsel_type") 
  {
   operator = "Telkomsel";
  }
  else if (this.activity.paymentType == "xl3axis_type") 
  {
   operator = "XL/3/Axis";
  }
  else if (this.activity.paymentType == "celcomdigimaxis_type") {
   operator = "Celcom/Digi/Maxis";
  }
  this.activity.showConfirmDialog("Topup Point", "Proses topup point menggunakan pulsa " + operator + " gagal !", 
    "Coba Lagi", "Batalkan", new RetryTopupListener(this), new ReloadAfterFailureListener(this));
 }
}
