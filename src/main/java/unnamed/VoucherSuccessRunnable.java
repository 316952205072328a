/*
 * UI-thread step for an accepted voucher. It only clears the payment activity's processing flag.
 */
package unnamed;

final class VoucherSuccessRunnable implements Runnable {
	
	private VoucherResultCallback resultCallback;
	
	VoucherSuccessRunnable(VoucherResultCallback callback) {
		this.resultCallback = callback;
	}

	@Override
	public final void run() {
		this.resultCallback.activity.setProcessing(false);
	}
}
