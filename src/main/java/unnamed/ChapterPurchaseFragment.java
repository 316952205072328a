/*
 * Screen that offers a premium chapter for points. When the view is built it compares the user's
 * cash with the artwork price, sets enoughPoints and labels the buy button. The button opens
 * BuyClickListener's confirmation, and BuyConfirmListener either buys at once through the host or
 * starts a top-up. The top-up result comes back in onActivityResult, which checks the points again
 * and buys if they now cover the price. The host activity must implement both command listener
 * interfaces and receives this fragment as its purchase status listener. The purchasing flag and
 * the artwork survive re-creation through the saved state.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

public class ChapterPurchaseFragment extends Fragment implements ChapterPageListener {

	private ScrollView scrollView;
	private TextView paymentHint;

	private LinearLayout pointContainer;
	private TextView pointTextView;

	private ProgressBar purchaseProgress;
	private Button buyButton;

	/**
	 * Read by both buy listeners; code in this file sets it true only when price <= points, and
	 * only onPointsInsufficient sets it back to false.
	 */
	boolean enoughPoints = false;
	/**
	 * While true the buy button stays hidden behind the progress bar, also after the view is
	 * re-created.
	 */
	private boolean purchasing = false;

	Artwork artwork = null;

	/**
	 * Both are the host activity, set in onAttach and cleared in onDetach.
	 */
	PurchaseChapterCommandListener purchaseListener = null;
	ReadChapterCommandListener chapterListener = null;

	private void showDialog(String caption, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle(caption).setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert);

		alertDialogBuilder.show();
	}

	/**
	 * showProgress and hideProgress assume the view is built; buyButton and purchaseProgress are
	 * null before onCreateView.
	 */
	private void showProgress() {
		buyButton.setEnabled(false);
		buyButton.setVisibility(View.GONE);

		purchaseProgress.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		buyButton.setEnabled(true);
		buyButton.setVisibility(View.VISIBLE);

		purchaseProgress.setVisibility(View.GONE);
	}

	@Override
	public final void onPurchaseStarted() {
		showProgress();
		this.purchasing = true;
	}

	@Override
	public final void onPurchaseFinished() {
		hideProgress();
		this.purchasing = false;
	}

	@Override
	public final void onPurchaseFailed() {
		hideProgress();
		this.purchasing = false;
	}

	/**
	 * Calls made before the view exists hit null views and fall into the catch, but the flag is
	 * still cleared.
	 */
	@Override
	public final void onPointsInsufficient() {
		this.enoughPoints = false;

		try {
			paymentHint.setText(String.format(
					getString(R.string.buy_using_point_not_enough_hint),
					artwork.price));
			buyButton.setText(getString(R.string.buy_using_point_not_enough));

			pointContainer.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 14144 is the request code used by BuyConfirmListener for the top-up payment.
		if (requestCode == 14144) {
			try {
				if (getActivity() instanceof ArtworkActivity) {
					ArtworkActivity acv = (ArtworkActivity) getActivity();

					// Undoes the dark, screen-filling overlay that BuyConfirmListener showed on
					// the host.
					acv.loaderWrapper.setBackgroundColor(acv.getResources()
							.getColor(android.R.color.transparent));
					acv.loaderWrapper.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}

			switch (resultCode) {
				case Activity.RESULT_OK:
					onPurchaseFinished();
					// With no current user nothing is rechecked and no dialog appears; the
					// progress is hidden all the same.
					if (Ngomik.currentUser != null) {
						pointTextView.setText(Ngomik.currentUser.cash);

						int userPoints = 0;
						int artworkPrice = 0;
						// If the cash does not parse, both values stay 0 and 0 <= 0 counts as
						// enough points; if only the price fails, the price is 0 and it also
						// counts. Example: cash "80", price "50" gives 50 <= 80, so the chapter is
						// bought right away.
						try {
							userPoints = Integer.valueOf(Ngomik.currentUser.cash);
							artworkPrice = Integer.valueOf(artwork.price);
						} catch (Exception e) {

						}

						if (artworkPrice <= userPoints) {
							this.enoughPoints = true;
						}
						if (this.enoughPoints) {
							try {
								purchaseListener.purchaseChapter();
							} catch (Exception e) {

							}
						} else {
							showDialog("Purchasing Comic",
									"Purchasing comic failed caused by your point after Top Up process still not enough to buy this comic chapter !");
						}
					}

					break;
				// Any result other than RESULT_OK, including a top-up the user backed out of,
				// counts as a failed top-up.
				default: {
					onPurchaseFailed();
					showDialog("Purchasing Comic",
							"Purchasing comic failed caused by unsuccessful Top Up Point process !");

					break;
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		try {
			// Any failure here, in the casts or in the host calls, is rethrown as a
			// ClassCastException, so a host without the interfaces fails when the fragment
			// attaches.
			purchaseListener = (PurchaseChapterCommandListener) activity;
			purchaseListener.registerPurchaseStatusListener(this);

			// This artwork can be replaced below by the copy saved in the instance state.
			artwork = purchaseListener.getCurrentArtwork();

			chapterListener = (ReadChapterCommandListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PurchaseChapterCommandListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.scrollView = (ScrollView) inflater.inflate(
				R.layout.fragment_comic_purchase, container, false);

		// The touch listener reports touches on this screen to the host; it returns false, so
		// scrolling still works.
		scrollView.setOnTouchListener(new PurchaseTouchListener(this));

		this.paymentHint = (TextView) scrollView
				.findViewById(R.id.user_payment_hint);

		this.pointContainer = (LinearLayout) scrollView
				.findViewById(R.id.user_point_container);
		this.pointTextView = (TextView) scrollView
				.findViewById(R.id.user_point_textview);

		// restore last state infos (if restored)
		if (savedInstanceState != null) {
			artwork = savedInstanceState.getParcelable("comic_detail");
			purchasing = savedInstanceState.getBoolean("is_purchasing", false);
		}

		int userPoints = 0;
		int artworkPrice = 0;
		// With no current user both values stay 0, the difference is 0 and enoughPoints stays
		// false.
		if (Ngomik.currentUser != null) {
			pointTextView.setText(Ngomik.currentUser.cash);

			// If the price fails to parse after the cash did, the price becomes 0 and the
			// difference goes negative. Example: cash 30 with a bad price gives 0 - 30 = -30 and
			// enough points.
			try {
				userPoints = Integer.valueOf(Ngomik.currentUser.cash);
				artworkPrice = Integer.valueOf(artwork.price);
			} catch (Exception e) {
				artworkPrice = 0;
			}

			if (artworkPrice <= userPoints) {
				this.enoughPoints = true;
			}
		}
		// Example: price 50, points 30 gives 20 points short; this value is captured by the buy
		// listener and is not updated after a top-up.
		int difference = artworkPrice - userPoints;

		TextView mainTitle = (TextView) scrollView.findViewById(R.id.main_title);
		mainTitle.setText(getString(R.string.premium_chapter_info) + " seharga " + artworkPrice + " point");

		this.purchaseProgress = (ProgressBar) scrollView
				.findViewById(R.id.purchase_progress_bar);
		this.buyButton = (Button) scrollView
				.findViewById(R.id.auto_purchase_button_buy);
		// The button must be looked up before the restored purchasing state calls showProgress,
		// which uses it.
		buyButton.setOnClickListener(new BuyClickListener(this, difference));

		try {
			if (this.enoughPoints) {
				paymentHint.setText(String.format(
						getString(R.string.buy_using_point_hint),
						artwork.price));
				buyButton.setText(getString(R.string.buy_using_point));

				pointContainer.setVisibility(View.VISIBLE);
			} else {
				pointContainer.setVisibility(View.VISIBLE);

				// The not-enough hint quotes the shortfall here, while onPointsInsufficient quotes
				// the full price.
				paymentHint.setText(String.format(getString(R.string.buy_using_point_not_enough_hint), difference));
				buyButton.setText(getString(R.string.buy_using_point_not_enough));
			}
		} catch (Exception e) {

		}

		try {
			// Restores the hidden button and visible progress bar if a purchase was running when
			// the state was saved.
			if (this.purchasing == true) {
				showProgress();
			}
		} catch (Exception e) {

		}

		return scrollView;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Tells the host this fragment is gone before dropping the references; the listeners check
		// chapterListener for null after this.
		purchaseListener.onPurchaseFragmentDetached();
		purchaseListener = null;

		chapterListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("comic_detail", artwork);
		outState.putBoolean("is_purchasing", purchasing);
	}
}
