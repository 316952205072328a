/*
 * UI-thread step for a voucher result whose status is not SUCCESS. It hides progress, ignoring
 * exceptions, then shows an alert naming the voucher type: Smartfren for "smartfren_type" and
 * Sevelin otherwise.
 */
package unnamed;

final class VoucherFailedRunnable implements Runnable {
	
	private VoucherResultCallback resultCallback;
	
	VoucherFailedRunnable(VoucherResultCallback callback) {
		this.resultCallback = callback;
	}	

	@Override
	public final void run() {
		try { this.resultCallback.activity.hideProgress(); } catch (Exception e) { }
		
		String voucherType = this.resultCallback.activity.paymentType.equals("smartfren_type") ? "voucher Smartfren" : "voucher Sevelin"; 
		this.resultCallback.activity.showAlert("Top Up Point", "Top Up Point menggunakan " + voucherType + " gagal!");
	}
}
