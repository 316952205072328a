// Stand-in for the carrier-billing SDK's top-up voucher request: sending it charges nothing.
package unnamed;

public class TopupRequest {

	private PaymentManager manager;

	public TopupRequest(PaymentManager manager, byte unused) {
		this.manager = manager;
	}

	public void send() {
		manager.answer();
	}
}
