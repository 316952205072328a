// Stand-in for the carrier-billing SDK's airtime request: sending it charges nothing.
package unnamed;

public class AirtimeRequest {

	private PaymentManager manager;

	public AirtimeRequest(PaymentManager manager, byte unused) {
		this.manager = manager;
	}

	public void send() {
		manager.answer();
	}
}
