/*
 * Runs when the user confirms the purchase dialog. With enough points it asks the host activity to
 * buy the chapter at once. Otherwise it covers the host screen with a loading overlay, marks the
 * fragment as purchasing and opens PaymentActivity for a top-up. The outcome returns to
 * ChapterPurchaseFragment.onActivityResult, which matches the same request code and hides the
 * overlay.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.PaymentActivity;

final class BuyConfirmListener implements DialogInterface.OnClickListener {

	private BuyClickListener buyClick;

	BuyConfirmListener(BuyClickListener buyClick) {
		this.buyClick = buyClick;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The flag is read at click time, so it reflects the last point check made by the
		// fragment.
		if (buyClick.fragment.enoughPoints) {
			// comic can be bought using this user points
			try {
				buyClick.fragment.purchaseListener.purchaseChapter();
			} catch (Exception e) {

			}
		} else {
			try {
				// The overlay fields exist only on ArtworkActivity; any other host skips the
				// overlay but still starts the payment.
				if (buyClick.fragment.getActivity() instanceof ArtworkActivity) {
					ArtworkActivity acv = (ArtworkActivity) buyClick.fragment
							.getActivity();

					acv.loaderWrapper.setBackgroundResource(R.drawable.overlay_gradient_dark);
					acv.loaderWrapper.setVisibility(View.VISIBLE);
					// Stretches the overlay over the whole parent frame so it covers the screen
					// during the top-up.
					acv.loaderWrapper
							.setLayoutParams(new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT));
					acv.loaderWrapper.setOnClickListener(new NoOpClickListener(acv));

					acv.loadingText.setText("Puchasing comic ...");
					acv.loadingText.setVisibility(View.VISIBLE);
					acv.loadingProgress.setIndeterminate(true);
				}
			} catch (Exception e1) {

			}

			// Hides the buy button behind the progress bar and sets the purchasing flag, which is
			// saved across re-creation.
			buyClick.fragment.onPurchaseStarted();

			// Starting the activity through the fragment sends the result to the fragment's own
			// onActivityResult; request code 14144 must stay equal to the one checked there.
			Intent purchaseIntent = new Intent(
					buyClick.fragment.getActivity(), PaymentActivity.class);
			// set extra params
			purchaseIntent.putExtra("invoked_by_chapter", true);

			// start activity using start activity for result
			buyClick.fragment.startActivityForResult(
					purchaseIntent, 14144);
		}
	}
}
