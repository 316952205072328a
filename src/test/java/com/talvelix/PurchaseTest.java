/*
 * Tests buying a premium artwork with points against the stub API server, including the top-up
 * detour through PaymentActivity. openArtwork builds ArtworkActivity and stores it in the artwork
 * field, which buyButton, buy, waitForPages and goBack all read, so it must run first. When the
 * balance is short, buy returns the request the artwork screen started for PaymentActivity. The
 * test builds that screen from the captured intent, tops up with pick or operatorSms, and goBack
 * hands the payment's result code back. Dialogs are read as the latest ShadowAlertDialog, and the
 * main looper is idled after clicks and broadcasts so posted work runs before the next assertion.
 */
package com.talvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.PaymentActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.io.ByteArrayOutputStream;

import stubserver.ApiServer;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {

	/**
	 * The same address signs in and, through ApiServer.googleToken, looks up the server-side
	 * balance and purchases that the assertions check.
	 */
	private static final String EMAIL = "buyer@example.com";
	/**
	 * Set by openArtwork and null until then; every artwork helper dereferences it.
	 */
	private ArtworkActivity artwork;

	@Before
	public void noHomeHeader() {
		// A static field, so it would otherwise keep whatever an earlier test left; every test
		// starts with no refreshListener.
		UserSession.refreshListener = null;
	}

	/** Opens a premium artwork of 4 pages; unbought it shows page 1, Purchase, Extras. */
	private void openArtwork(int price) throws Exception {
		Artwork a = new Artwork();
		a.artworkId = server.addArtwork("Night Walk", "Ana", "ink", price, 4, 30, 0, false);
		a.title = "Night Walk";
		// The model carries the price as a String, so the int is converted here.
		a.price = String.valueOf(price);
		artwork = Robolectric.buildActivity(ArtworkActivity.class, new Intent().putExtra("artwork_data", a)).setup().get();
		// Three items before buying, as the method comment lists; after a purchase the tests wait
		// for 5, the four pages plus one more, with index 3 titled "4 / 4".
		waitForPages(3);
	}

	private void waitForPages(final int count) throws Exception {
		// The count is read through ArtworkActivity's static accessor on each check, so pages
		// added after a server reply are seen.
		waitFor(() -> ArtworkActivity.getPagerAdapter(artwork).getCount() == count);
	}

	private Button buyButton() {
		// Its label follows the balance the app shows against the price: "Buy using point" when it
		// covers it, "Top Up Point" otherwise.
		return (Button) artwork.findViewById(R.id.auto_purchase_button_buy);
	}

	/** Waits for an alert whose message contains text, and returns it. */
	private static AlertDialog waitForAlert(final String text) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Only the newest dialog is checked, so a matching alert later covered by another
			// never satisfies the wait; String.valueOf turns a null message into "null" instead of
			// throwing.
			return d != null && String.valueOf(shadowOf(d).getMessage()).contains(text);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted to the main thread, such as the dialog's callback,
		// before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Buy button, then "Ya"; returns PaymentActivity's start when points are short. */
	private IntentForResult buy() throws Exception {
		buyButton().performClick();
		clickOk(waitForAlert("Anda yakin"));
		// Consumes the next started-for-result activity, or null when confirming led to a purchase
		// attempt instead of PaymentActivity; the stale-balance test ignores the value for that
		// reason.
		return shadowOf(artwork).getNextStartedActivityForResult();
	}

	private static PaymentActivity openPayment(Intent intent) {
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	private static ViewGroup paymentContent(PaymentActivity payment) {
		// Descends from content through the first child twice; tests use child 0 as the points
		// label, 1 as the refresh control and 2 as the method list, so a change in nesting or
		// order breaks every payment helper.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Picks a payment method; one asking for a code gets it typed and OK pressed. */
	private static void pick(PaymentActivity payment, int position, String code) {
		((ListView) paymentContent(payment).getChildAt(2)).performItemClick(null, position, position);
		// Every method picked here opens a dialog, even one without a code, so the OK press always
		// has a target.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null skips typing, while "" types an empty code, which the voucher test uses to reach
		// the empty-code alert.
		if (code != null)
			((EditText) shadowOf(dialog).getView()).setText(code);
		clickOk(dialog);
	}

	/** Leaves PaymentActivity with Back and hands its result to the artwork screen. */
	private int goBack(PaymentActivity payment, IntentForResult request) {
		payment.onBackPressed();
		// Back must finish the payment screen, or no result would reach the artwork screen.
		assertTrue(payment.isFinishing());
		// The request is matched by its intent, so the artwork screen gets its activity result
		// with the payment's result code and no data.
		shadowOf(artwork).receiveResult(request.intent, shadowOf(payment).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(payment).getResultCode();
	}

	/** The operator's reply SMS (GSM 7-bit SMS-DELIVER PDU) as the system broadcasts it. */
	private static void operatorSms(PaymentActivity payment, String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The third byte is the number of digits in the sender, not the number of address bytes
		// that follow.
		pdu.write(new byte[] { 0, 4, (byte) from.length(), (byte) 0x81 });
		// Digits are written in swapped pairs, with an F appended to pad odd lengths: "12345"
		// becomes "12345F" and then 0x21, 0x43, 0xF5.
		String digits = from + "F";
		// The bound i + 1 < length drops a lone last character, so for an even-length number the
		// appended F is never written.
		for (int i = 0; i + 1 < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.write(new byte[] { 0, 0, 0x42, 0x10, 0x10, 0x21, 0x43, 0, 0 });
		pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
		// A one-element pdus array plus the 3gpp format extra, sent as the SMS_RECEIVED broadcast;
		// idling below lets the receiver's dialogs appear before the caller asserts.
		payment.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enoughPointsBuyAndUnlockAllPages() throws Exception {
		signIn(EMAIL, "Buyer", 100);
		openArtwork(50);
		// 100 points cover the price of 50, so the button offers buying directly.
		assertEquals("Buy using point", buyButton().getText().toString());
		buyButton().performClick();
		clickOk(waitForAlert("menggunakan Point Ngomik anda sebesar 50 point"));
		waitForPages(5);
		assertEquals("4 / 4", ArtworkActivity.getPagerAdapter(artwork).getPageTitle(3));
		assertTrue(ArtworkActivity.getArtwork(artwork).isBuy);
		// 100 minus 50 on the server, and the session's copy matches.
		assertEquals(50, server.getCash(ApiServer.googleToken(EMAIL)));
		assertEquals("50", Ngomik.userSession.getUser().cash);
		assertEquals(View.GONE, ArtworkActivity.getLoadingOverlay(artwork).getVisibility());
	}

	@Test
	public void shortUserTopsUpWithVoucherAndThenBuys() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		openArtwork(50);
		assertEquals("Top Up Point", buyButton().getText().toString());
		// With 10 points against 50, confirming starts PaymentActivity for a result instead of
		// buying.
		IntentForResult request = buy();
		assertEquals(PaymentActivity.class.getName(), request.intent.getComponent().getClassName());
		assertTrue(request.intent.getBooleanExtra("invoked_by_chapter", false));

		server.addVoucher("GIFT-100", 100);
		PaymentActivity payment = openPayment(request.intent);
		pick(payment, 0, "GIFT-100");
		waitForAlert("Your point had filled up");
		// 10 plus the voucher's 100 is credited to the app's current user before leaving the
		// payment screen.
		assertEquals("110", Ngomik.currentUser.cash);
		// After a top-up Back reports RESULT_OK and the artwork screen goes on to buy, leaving 110
		// minus 50 on the server.
		assertEquals(Activity.RESULT_OK, goBack(payment, request));
		waitForPages(5);
		assertEquals(60, server.getCash(ApiServer.googleToken(EMAIL)));
	}

	@Test
	public void returnWithoutEnoughPointsSaysWhyAndBuysNothing() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		openArtwork(50);
		IntentForResult request = buy();
		// Leaving without a top-up reports RESULT_CANCELED, and the artwork screen explains
		// instead of buying.
		assertEquals(Activity.RESULT_CANCELED, goBack(openPayment(request.intent), request));
		waitForAlert("unsuccessful Top Up Point");
		// The button stays usable and the overlay hidden, so a second attempt is possible, as the
		// next buy() shows.
		assertEquals(View.VISIBLE, buyButton().getVisibility());
		assertEquals(View.GONE, ArtworkActivity.getLoadingOverlay(artwork).getVisibility());

		// 10 plus 5 is 15, still below 50: the top-up reports RESULT_OK, yet the artwork screen
		// says points are short and buys nothing.
		server.addVoucher("SMALL", 5);
		request = buy();
		PaymentActivity payment = openPayment(request.intent);
		pick(payment, 0, "SMALL");
		waitForAlert("Your point had filled up");
		assertEquals(Activity.RESULT_OK, goBack(payment, request));
		waitForAlert("still not enough");
		assertTrue(server.getBought(ApiServer.googleToken(EMAIL)).isEmpty());
	}

	@Test
	public void staleBalanceGets402ThenTopUpBuys() throws Exception {
		signIn(EMAIL, "Buyer", 80);
		// Points spent elsewhere: the app still shows 80 of the 20 left
		server.addUser(ApiServer.googleToken(EMAIL), "Buyer", EMAIL, 20);
		openArtwork(60);
		assertEquals("Buy using point", buyButton().getText().toString());
		// The app's 80 covers 60, so no PaymentActivity starts; the server refuses and the button
		// turns to "Top Up Point".
		buy();
		waitFor(() -> buyButton().getText().toString().equals("Top Up Point"));
		assertEquals(View.VISIBLE, buyButton().getVisibility());

		server.addVoucher("GIFT-45", 45);
		IntentForResult request = buy();
		PaymentActivity payment = openPayment(request.intent);
		pick(payment, 0, "GIFT-45");
		waitForAlert("Your point had filled up");
		assertEquals(Activity.RESULT_OK, goBack(payment, request));
		waitForPages(5);
		// 20 plus 45 is 65; less the price of 60 leaves 5.
		assertEquals(5, server.getCash(ApiServer.googleToken(EMAIL)));
	}

	@Test
	public void voucherCodeErrors() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		// Opened directly with only the flag, with no artwork screen behind it.
		PaymentActivity payment = openPayment(new Intent().putExtra("invoked_by_chapter", true));
		pick(payment, 0, "");
		// An empty code gets its own alert, and an unknown code gets the server's not-found
		// message.
		waitForAlert("Kode voucher tidak boleh kosong");
		pick(payment, 0, "NO-SUCH-CODE");
		waitForAlert("voucher code not found or already used");
	}

	@Test
	public void billingMethodsReportFailure() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		PaymentActivity payment = openPayment(new Intent().putExtra("invoked_by_chapter", true));
		pick(payment, 6, "1234 5678");
		// Position 6 asks for a code, and its confirmation repeats the typed code in parentheses
		// before the attempt.
		clickOk(waitForAlert("Voucher Smartfren (1234 5678)"));
		waitForAlert("menggunakan voucher Smartfren gagal!");
		assertFalse(PaymentActivity.getProgressDialog(payment).isShowing());
		payment.finish();
		// Nothing was topped up, so finishing reports RESULT_CANCELED and the server balance stays
		// 10.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		assertEquals(10, server.getCash(ApiServer.googleToken(EMAIL)));
	}

	@Test
	public void pulsaBySmsTopsUpOnlyWhatTheServerCharged() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		PaymentActivity payment = openPayment(new Intent().putExtra("invoked_by_chapter", true));
		// Position 2 asks for no code and sends the request SMS right away.
		pick(payment, 2, null);
		TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(PaymentActivity.defaultSender, sms.getDestinationAddress());
		assertEquals("POINT 5000", sms.getText());

		operatorSms(payment, PaymentActivity.defaultSender, "Balas YA untuk konfirmasi");
		clickOk(waitForAlert("melanjutkan pembelian point seharga Rp 5000"));
		// Before the server allows this top-up, confirming ends in the reminder to reply to the
		// confirmation SMS, with no points added.
		waitForAlert("Be sure to reply confirmation SMS");
		operatorSms(payment, "12345", "Pembelian gagal");
		// A reply from another number is ignored: the reminder is still the latest dialog.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Be sure to reply"));
		// From here the server accepts a 5000 top-up for that type, so the same exchange brings 10
		// to 5010.
		server.allowPulsaTopup("telkomsel_type", 5000);
		operatorSms(payment, PaymentActivity.defaultSender, "Balas YA untuk konfirmasi");
		clickOk(waitForAlert("melanjutkan pembelian"));
		waitForAlert("Your point had filled up");
		assertEquals("5010", Ngomik.currentUser.cash);
		assertTrue(((TextView) paymentContent(payment).getChildAt(0)).getText().toString().contains("5010"));

		// Position 1 listens to another sender; its failure reply shows a failure alert, and a
		// reply whose body is a voucher code for 500 brings the server to 5510.
		pick(payment, 1, null);
		operatorSms(payment, PaymentActivity.indosatSender, "Pembelian pulsa gagal");
		waitForAlert("pulsa Indosat gagal");
		server.addVoucher("IS-778", 500);
		operatorSms(payment, PaymentActivity.indosatSender, "IS-778");
		waitForAlert("Your point had filled up");
		assertEquals(5510, server.getCash(ApiServer.googleToken(EMAIL)));
	}

	@Test
	public void refreshShowsServerPointsOrOffersRetry() throws Exception {
		signIn(EMAIL, "Buyer", 10);
		PaymentActivity payment = openPayment(new Intent().putExtra("invoked_by_chapter", true));
		TextView points = (TextView) paymentContent(payment).getChildAt(0);
		assertEquals("Your point: 10", points.getText().toString());
		// Paid at an ATM: the server credited the points meanwhile
		server.addUser(ApiServer.googleToken(EMAIL), "Buyer", EMAIL, 60);
		// Child 1 refreshes from the server, updates the label and sets RESULT_OK even though no
		// payment method was used.
		paymentContent(payment).getChildAt(1).performClick();
		waitForAlert("Your point information had updated!");
		assertEquals("Your point: 60", points.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

		// With the server stopped the same refresh shows the connection alert instead.
		server.stop();
		paymentContent(payment).getChildAt(1).performClick();
		waitForAlert("Check your internet connection");
	}
}
