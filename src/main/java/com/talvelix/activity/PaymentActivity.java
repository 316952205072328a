/*
 * Top-ups start from a list of twelve methods whose row index drives every later step. Rows 1 to 4
 * send an SMS and register three receivers for the operator's reply; confirmPurchase then posts
 * the top-up to the server. Row 0 posts a voucher code through processVoucher. Rows 5 to 11 ask
 * for a code or phone number and confirm it through a listener chosen by row. reloadScreen asks
 * the server for the balance and refreshPoints shows it, while the toppingUp flag and the balance
 * read at opening decide whether the caller gets RESULT_OK.
 */
package com.talvelix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvelix.R;
import com.talvelix.app.Ngomik;

import unnamed.ActivityRefreshListener;
import unnamed.ApiClient;
import unnamed.AtmBcaConfirmListener;
import unnamed.AtmBersamaConfirmListener;
import unnamed.DismissDialogListener;
import unnamed.NoOpDialogClickListener;
import unnamed.PaymentCancelListener;
import unnamed.PaymentClickListener;
import unnamed.PaymentDialogCancelListener;
import unnamed.PaymentDialogCloseListener;
import unnamed.PaymentDialogDismissListener;
import unnamed.PaymentDialogExitListener;
import unnamed.PaymentDialogOkListener;
import unnamed.PaymentDialogRetryListener;
import unnamed.PaymentManager;
import unnamed.PointUpdateResponseHandler;
import unnamed.PulsaTopupReceiver;
import unnamed.RequestParams;
import unnamed.SevelinConfirmListener;
import unnamed.ShowLoadingListener;
import unnamed.SmartfrenConfirmListener;
import unnamed.SmsDeliveryReceiver;
import unnamed.SmsSendResultReceiver;
import unnamed.TopupResponseHandler;
import unnamed.UpointAirtimeConfirmListener;
import unnamed.VoucherResultCallback;
import unnamed.VoucherSubmitListener;
import unnamed.VoucherTopupResponseHandler;
import unnamed.XlAirtimeConfirmListener;
import unnamed.XlTopupConfirmListener;

/**
 * Tops up the user's points. The caller gets RESULT_OK once a top-up raised the balance, and
 * RESULT_CANCELED otherwise.
 */
public class PaymentActivity extends Activity implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, View.OnClickListener {

	// Operator numbers the pulsa top-up SMS goes to and its replies come from
	public static String defaultSender = "98700";
	public static String indosatSender = "98701";
	public static String celcomSender = "98702";

	/**
	 * Actions of the broadcasts fired by the sent and delivered PendingIntents; the receivers are
	 * registered with the same strings, so both sides must change together.
	 */
	private static final String SMS_SENT_ACTION = "com.talvelix.payment.SMS_SENT";
	private static final String SMS_DELIVERED_ACTION = "com.talvelix.payment.SMS_DELIVERED";

	/**
	 * Index is the list row and the value of method; PAYMENT_TYPES must keep the same order,
	 * because onItemClick reads both arrays with the tapped position and onClick picks its
	 * listeners with method - 5.
	 */
	private static final String[] PAYMENT_METHODS = { "Voucher code", "Pulsa Indosat", "Pulsa Telkomsel",
			"Pulsa XL/3/Axis", "Pulsa Celcom/Digi/Maxis", "Voucher Sevelin", "Voucher Smartfren", "Airtime XL",
			"Airtime UPoint", "Voucher XL", "ATM BCA", "ATM Bersama" };
	// PulsaTopupReceiver compares paymentType with ==, so only these literals are assigned
	private static final String[] PAYMENT_TYPES = { "voucher_type", "indosat_type", "telkomsel_type",
			"xl3axis_type", "celcomdigimaxis_type", "sevelin_type", "smartfren_type", "xl_airtime_type",
			"upoint_type", "xl_hrn_type", "atm_bca_type", "atm_bersama_type" };

	/**
	 * Sent as operator by confirmPurchase; it stays the voucher type until a row is tapped.
	 */
	public String paymentType = "voucher_type";
	// Rupiah price of a pulsa top-up, also the airtime nominal
	public int refillPoint = 5000;
	public String voucherCode;

	/**
	 * Row of the last tapped method, 0 to 11; onClick(DialogInterface) reads it after the dialog
	 * has closed.
	 */
	private int method = 0;
	/**
	 * Balance read at onCreate; refreshPoints compares the stored balance against it.
	 */
	private int startPoints = 0;
	// Set while a top-up request is out: its success reply is the server's confirmation
	private boolean toppingUp = false;

	/**
	 * Built in onCreate with a VoucherResultCallback; code outside the class reaches it through
	 * getPaymentManager.
	 */
	private PaymentManager paymentManager;
	private ProgressDialog progressDialog;

	private TextView pointView;
	private LinearLayout loadingOverlay;
	/**
	 * The EditText of the last input dialog; onClick reads its text when OK is tapped.
	 */
	private EditText input;

	/**
	 * All three stay null until the first startPurchase creates and registers them together, which
	 * is why onDestroy checks only pulsaReceiver before unregistering all three.
	 */
	private PulsaTopupReceiver pulsaReceiver;
	private SmsSendResultReceiver sentReceiver;
	private SmsDeliveryReceiver deliveryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		pointView = new TextView(this);
		content.addView(pointView);

		Button refreshButton = new Button(this);
		refreshButton.setText("Refresh point");
		refreshButton.setOnClickListener(this);
		content.addView(refreshButton);

		ListView methodList = new ListView(this);
		methodList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PAYMENT_METHODS));
		methodList.setOnItemClickListener(this);
		content.addView(methodList);

		// Full-screen loading overlay that swallows taps
		loadingOverlay = new LinearLayout(this);
		loadingOverlay.setGravity(Gravity.CENTER);
		// Background of the loading overlay that covers the screen while a pulsa SMS is out.
		loadingOverlay.setBackgroundResource(R.drawable.overlay_gradient_dark);
		loadingOverlay.addView(new ProgressBar(this));
		loadingOverlay.setOnClickListener(new PaymentClickListener(this));
		loadingOverlay.setVisibility(View.GONE);

		FrameLayout root = new FrameLayout(this);
		root.addView(content);
		// Added last and sized MATCH_PARENT, so when visible it draws over the whole content.
		root.addView(loadingOverlay, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);

		paymentManager = new PaymentManager(new VoucherResultCallback(this));

		// Read from the stored user before any server refresh, so any later rise in the stored
		// balance counts as a completed top-up.
		startPoints = currentPoints();
		// Shows the stored balance at once; toppingUp is still false and the balance equals
		// startPoints, so the result stays RESULT_CANCELED.
		refreshPoints();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws for a receiver that was never registered, so screens that
		// never sent a pulsa SMS skip it.
		if (pulsaReceiver != null) {
			unregisterReceiver(pulsaReceiver);
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliveryReceiver);
		}

		super.onDestroy();
	}

	/**
	 * A payment method was picked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		method = position;
		paymentType = PAYMENT_TYPES[position];

		// Rows 1 to 4 ask once and send an SMS; the OK comes back to onClick(DialogInterface).
		// Example: with refillPoint 5000 the dialog names a price of Rp 5000.
		if (position >= 1 && position <= 4) {
			showConfirmDialog("Topup Point", "Top up point menggunakan " + PAYMENT_METHODS[position] + " seharga Rp "
					+ refillPoint + " ? Sebuah SMS akan dikirim.", "OK", "Batal", this, new NoOpDialogClickListener(this));
			return;
		}

		// Every other row first asks for text in a new EditText, which input keeps for onClick.
		input = new EditText(this);
		// Rows 7 and 8 ask for a phone number, the others for a code; row 0's OK goes to
		// VoucherSubmitListener, the others' to onClick(DialogInterface).
		new AlertDialog.Builder(this)
			.setTitle(PAYMENT_METHODS[position])
			.setMessage(position == 7 || position == 8 ? "Nomor telepon" : "Kode")
			.setView(input)
			.setPositiveButton("OK", position == 0 ? new VoucherSubmitListener(this, input) : this)
			.setNegativeButton("Batal", new DismissDialogListener(this))
			.show();
	}

	/**
	 * OK of a pulsa top-up, or of the code of a carrier payment, which is confirmed once more.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only rows 1 to 4 arrive here with method at most 4, since row 0's input OK has its own
		// listener.
		if (method <= 4) {
			startPurchase(refillPoint, false, false);
			return;
		}

		String code = input.getText().toString();
		// The airtime nominal as text; with the default refillPoint it is "5000".
		String nominal = String.valueOf(refillPoint);

		// Both arrays follow rows 5 to 11, so method - 5 picks the pair. Example: row 7 gives
		// index 2, XlAirtimeConfirmListener with code and nominal, paired with
		// PaymentDialogDismissListener.
		DialogInterface.OnClickListener[] confirmListeners = { new SevelinConfirmListener(this, code),
				new SmartfrenConfirmListener(this, code), new XlAirtimeConfirmListener(this, code, nominal),
				new UpointAirtimeConfirmListener(this, code, nominal), new XlTopupConfirmListener(this, code),
				new AtmBcaConfirmListener(this, code), new AtmBersamaConfirmListener(this, code) };
		DialogInterface.OnClickListener[] cancelListeners = { new PaymentDialogCancelListener(this),
				new PaymentDialogCloseListener(this), new PaymentDialogDismissListener(this),
				new PaymentDialogExitListener(this), new PaymentDialogOkListener(this),
				new PaymentDialogRetryListener(this), new PaymentDialogCancelListener(this) };

		// Either button or the carrier's answer hides the progress again
		setProcessing(true);
		showConfirmDialog("Top Up Point", "Top Up Point menggunakan " + PAYMENT_METHODS[method] + " (" + code + ") ?",
				"OK", "Batal", confirmListeners[method - 5], cancelListeners[method - 5]);
	}

	/**
	 * Refresh point.
	 */
	@Override
	public void onClick(View view) {
		// Refresh point uses the progress dialog, and true also clears toppingUp, so a manual
		// refresh sets RESULT_OK only if the balance rose.
		reloadScreen(true);
	}

	/**
	 * Sends the pulsa top-up SMS; the operator's reply reaches PulsaTopupReceiver. No caller asks
	 * anything of the two flags.
	 */
	public void startPurchase(int refillPoint, boolean flag1, boolean flag2) {
		// Kept as the amount confirmPurchase sends once the operator has answered.
		this.refillPoint = refillPoint;

		// Registered once per activity on the first pulsa purchase; later purchases reuse the same
		// receivers.
		if (pulsaReceiver == null) {
			pulsaReceiver = new PulsaTopupReceiver(this);
			sentReceiver = new SmsSendResultReceiver(this);
			deliveryReceiver = new SmsDeliveryReceiver(this);

			// Incoming SMS arrive through the system SMS_RECEIVED broadcast; send results and
			// delivery reports arrive through the two private actions.
			registerReceiver(pulsaReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
			registerReceiver(sentReceiver, new IntentFilter(SMS_SENT_ACTION));
			registerReceiver(deliveryReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
		}

		// The overlay blocks the list until it is hidden; confirmPurchase hides it.
		showLoading();

		// The text is POINT followed by the amount, for example "POINT 5000". Both PendingIntents
		// use request code 0, but their actions differ, so they remain two separate broadcasts.
		SmsManager.getDefault().sendTextMessage(pulsaReceiver.getSenderNumber(), null, "POINT " + refillPoint,
				PendingIntent.getBroadcast(this, 0, new Intent(SMS_SENT_ACTION), 0),
				PendingIntent.getBroadcast(this, 0, new Intent(SMS_DELIVERED_ACTION), 0));
	}

	/**
	 * OK of the operator's confirmation: once the user has replied to the
	 * operator's SMS, the server tells whether the pulsa was charged.
	 */
	public void confirmPurchase() {
		// toppingUp marks the server's answer as a top-up confirmation for refreshPoints.
		hideLoading();
		toppingUp = true;

		RequestParams params = new RequestParams();

		// point carries the amount from refillPoint, for example "5000", and operator carries the
		// PAYMENT_TYPES string of the tapped row.
		params.put("point", String.valueOf(refillPoint));
		params.put("operator", paymentType);
		// Every request is identified by the signed-in user's Google token, so Ngomik.currentUser
		// must be set before this screen is used.
		params.put("google_token", Ngomik.currentUser.getGoogleToken());

		ApiClient.post("https://api.gallery.example/v1/users/topup", params, new TopupResponseHandler(this));
	}

	public void processVoucher(String code) {
		// Set before the post, as in confirmPurchase, so the balance refresh that follows counts
		// as a top-up.
		toppingUp = true;
		RequestParams params = new RequestParams();

		params.put("code", code);
		params.put("google_token", Ngomik.currentUser.getGoogleToken());

		ApiClient.post("https://api.gallery.example/v1/users/voucher", params, new VoucherTopupResponseHandler(this));
	}

	/**
	 * Asks the server for the user's points: isUpdate when the user asked, with the progress
	 * dialog; otherwise after a top-up, with the loading overlay.
	 */
	public void reloadScreen(boolean isUpdate) {
		// Example: Refresh point calls reloadScreen(true), which clears toppingUp and shows the
		// progress dialog; setProcessing(false) calls reloadScreen(false), which sets toppingUp
		// and shows no dialog.
		toppingUp = !isUpdate;
		if (isUpdate) {
			showProgress();
		}

		RequestParams params = new RequestParams();

		params.put("google_token", Ngomik.currentUser.getGoogleToken());

		// PointUpdateResponseHandler receives isUpdate together with the activity.
		ApiClient.post("https://api.gallery.example/v1/users/me", params, new PointUpdateResponseHandler(this, isUpdate));
	}

	public void finishPointUpdate(boolean isUpdate) {
		// Try Again and Cancel go to listener classes built with this activity.
		showConfirmDialog("Ngomik Point", "Error in processing your request ! Check your internet connection.",
				"Try Again", "Cancel", new ShowLoadingListener(this), new ActivityRefreshListener(this));
	}

	/**
	 * Shows the saved user's points; a confirmed top-up, or a balance above the one at opening, is
	 * a top-up done.
	 */
	public void refreshPoints() {
		// Replaces Ngomik.currentUser with the user stored in the session, so the shown value is
		// the stored one.
		Ngomik.currentUser = Ngomik.userSession.getUser();

		pointView.setText("Your point: " + Ngomik.currentUser.cash);

		// Example: opened with 100 points, a stored balance of 150 gives 150 > 100 and RESULT_OK;
		// at 100 the result is set only when toppingUp is true. Nothing here sets the result back,
		// so once OK it stays OK.
		if (toppingUp || currentPoints() > startPoints) {
			setResult(RESULT_OK);
		}
	}

	/**
	 * A carrier payment runs while the progress shows; false is its success, which changes the
	 * balance.
	 */
	public void setProcessing(boolean processing) {
		if (processing) {
			showProgress();
		} else {
			hideProgress();
			// false means the carrier payment went through, so the balance is refreshed on the
			// top-up path, which sets toppingUp.
			reloadScreen(false);
		}
	}

	public void showProgress() {
		hideProgress();

		// This dialog can be cancelled, unlike the sign-in screen's; Back runs
		// PaymentCancelListener. The hideProgress call above dismisses any earlier dialog first.
		progressDialog = ProgressDialog.show(this, "Topup Point", "Please wait ...", true, true,
				new PaymentCancelListener(this));
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		loadingOverlay.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingOverlay.setVisibility(View.GONE);
	}

	public final void showConfirmDialog(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(this).setTitle(title).
		setMessage(message).
		setPositiveButton(positiveButton, positiveListener).
		setNegativeButton(negativeButton, negativeListener).
		setIcon(android.R.drawable.ic_dialog_alert).
		show();
	}

	public final void showAlert(String title, String message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
	}

	// The stored balance: the current user may still hold one from before a purchase
	private static int currentPoints() {
		// Any exception, such as a missing user or a cash that does not parse as an int, gives 0.
		try {
			return Integer.valueOf(Ngomik.userSession.getUser().cash);
		} catch (Exception e) {
			return 0;
		}
	}

	public static void log(String message) {
		Log.d("PaymentActivity", message);
	}

	/**
	 * Static accessors let code that holds an instance reach these private fields.
	 */
	public static PaymentManager getPaymentManager(PaymentActivity instance) {
		return instance.paymentManager;
	}

	public static ProgressDialog getProgressDialog(PaymentActivity instance) {
		return instance.progressDialog;
	}
}
