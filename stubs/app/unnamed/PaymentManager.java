// Stand-in for the carrier-billing SDK's payment manager: it charges nothing and answers every request unpaid.
package unnamed;

public class PaymentManager {

	public String phoneNumber;
	public String denomination;
	public String topupCode;

	public AirtimeRequest airtimeRequest;
	public TopupRequest topupRequest;

	private VoucherResultListener listener;

	public PaymentManager(VoucherResultListener listener) {
		this.listener = listener;
	}

	public String formatPhoneNumber(String raw) {
		return raw.replace(" ", "");
	}

	public void pay(String method, String paymentCode) {
		answer();
	}

	public void redeemVoucher(String voucherType, String voucherCode) {
		answer();
	}

	// Nothing is charged: every request is answered unpaid.
	void answer() {
		listener.onResult("FAILED", null);
	}
}
