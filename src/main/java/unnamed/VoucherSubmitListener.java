package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talvelix.activity.PaymentActivity;

public final class VoucherSubmitListener implements DialogInterface.OnClickListener 
{
 private PaymentActivity activity;
 private EditText voucherInput;
	 
 public VoucherSubmitListener(PaymentActivity paramPaymentActivity, EditText paramEditText)
 {
	 this.activity = paramPaymentActivity;
	 this.voucherInput = paramEditText;
 }
  
 @Override
 public final void onClick(DialogInterface dialoginterface, int which)
 {
  // The dialog closes first, so for an empty code only the alert stays on screen.
  dialoginterface.dismiss();
  String str = this.voucherInput.getText().toString();
  // An empty code never reaches processVoucher.
  if ((str == null) || (str.isEmpty()))
  {
   this.activity.showAlert("Topup Point", "Pengisian point gagal! Kode voucher tidak boleh kosong.");
   return;
  }
  try
  {
   this.activity.showLoading();
  }
  catch (Exception localException)
  {
   
  }
  // The code is kept on the activity, and the same value is passed on.
  this.activity.voucherCode = str;
  this.activity.processVoucher(this.activity.voucherCode);
 }
}
