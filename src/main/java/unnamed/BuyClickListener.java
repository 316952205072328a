/*
 * Handles a press of the buy button in ChapterPurchaseFragment by asking for confirmation first.
 * The dialog's wording follows the fragment's enoughPoints flag, and its "Ya" and "Batal" buttons
 * go to BuyConfirmListener and BuyCancelListener, which act through this object's fragment
 * reference.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class BuyClickListener implements View.OnClickListener {

	/**
	 * Package-visible so BuyConfirmListener can reach the fragment's flags, listener and activity.
	 */
	final ChapterPurchaseFragment fragment;
	/**
	 * Points still missing, fixed when the fragment builds its view: price minus the user's
	 * points, e.g. 50 - 30 = 20.
	 */
	private int pointsNeeded;

	BuyClickListener(ChapterPurchaseFragment fragment, int pointsNeeded) {
		this.fragment = fragment;
		this.pointsNeeded = pointsNeeded;
	}

	@Override
	public final void onClick(View v) {
		// Not enough points gives a top-up prompt quoting pointsNeeded; otherwise a purchase
		// prompt quoting the artwork price as it stands.
		String messageTxt = (!this.fragment.enoughPoints) ? ("Anda yakin akan melakukan Top Up Point minimum sebesar "
				+ pointsNeeded + " point sebelum membeli komik ini ?")
				: ("Anda yakin akan membeli komik ini menggunakan Point Ngomik anda sebesar "
						+ this.fragment.artwork.price + " point ?");

		DialogInterface.OnClickListener positiveClickListener = new BuyConfirmListener(this);

		DialogInterface.OnClickListener negativeClickListener = new BuyCancelListener(this);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this.fragment.getActivity());

		alertDialogBuilder.setTitle("Pembelian Komik").setMessage(messageTxt)
				.setPositiveButton("Ya", positiveClickListener)
				.setNegativeButton("Batal", negativeClickListener)
				.setIcon(android.R.drawable.ic_dialog_alert);

		alertDialogBuilder.show();
	}
}
