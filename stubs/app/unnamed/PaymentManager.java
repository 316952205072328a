// Stand-in for the carrier-billing SDK's payment manager: it charges nothing and answers every request unpaid.
package unnamed;

import java.util.ArrayList;

public class PaymentManager {

	public String phoneNumber;
	public String denomination;
	public String topupCode;

	public AirtimeRequest airtimeRequest;
	public TopupRequest topupRequest;

	private static String testStatus;
	private static ArrayList<String> testOutputData;

	private VoucherResultListener listener;

	public PaymentManager(VoucherResultListener listener) {
		this.listener = listener;
	}

	/**
	 * For tests only: the next request is answered with this status and output data instead of
	 * "FAILED", e.g. ("SUCCESS", ["ref", "OK"]).
	 */
	public static void answerNextRequestForTest(String status, ArrayList<String> outputData) {
		testStatus = status;
		testOutputData = outputData;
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

	/**
	 * Nothing is charged: the answer is "FAILED" unless a test asked for another one.
	 */
	void answer() {
		String status = "FAILED";
		ArrayList<String> outputData = null;
		if (testStatus != null) {
			status = testStatus;
			outputData = testOutputData;
			testStatus = null;
			testOutputData = null;
		}
		listener.onResult(status, outputData);
	}
}
