/*
 * Submit button of the voucher dialog, which closes the dialog and rejects an empty code with an
 * alert. Otherwise it shows loading and hands the code to processVoucher.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talvelix.activity.PaymentActivity;

public final class VoucherSubmitListener implements DialogInterface.OnClickListener 
{
 private PaymentActivity activity;
 private EditText voucherInput;
	 
 public VoucherSubmitListener(PaymentActivity activity, EditText voucherInput)
 {
	 this.activity = activity;
	 this.voucherInput = voucherInput;
 }
  
 @Override
 public final void onClick(DialogInterface dialog, int which)
 {
  dialog.dismiss();
  String code = this.voucherInput.getText().toString();
  if ((code == null) || (code.isEmpty()))
  {
   this.activity.showAlert("Topup Point", "Pengisian point gagal! Kode voucher tidak boleh kosong.");
   return;
  }
  try
  {
   this.activity.showLoading();
  }
  catch (Exception e)
  {
   
  }
  // The code is stored on the activity first, and processVoucher then receives that stored value.
  this.activity.voucherCode = code;
  this.activity.processVoucher(this.activity.voucherCode);
 }
}
