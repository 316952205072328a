/*
 * UI-thread step for a SUCCESS result whose response code is not OK. It hides progress, ignoring
 * exceptions, then shows an alert naming the voucher type: Smartfren for "smartfren_type" and
 * Sevelin for any other type.
 */
package unnamed;

final class VoucherInvalidCodeRunnable implements Runnable {
	
	private VoucherResultCallback resultCallback;
	
	VoucherInvalidCodeRunnable(VoucherResultCallback callback) {
		this.resultCallback = callback;
	}

	@Override
	public final void run() {
		try { this.resultCallback.activity.hideProgress(); } catch (Exception e) { }
		
		String voucherType = this.resultCallback.activity.paymentType.equals("smartfren_type") ? "voucher Smartfren" : "voucher Sevelin"; 
		this.resultCallback.activity.showAlert("Top Up Point", "Top Up Point menggunakan " + voucherType + " gagal karena kode anda tidak valid !");
	}
}
