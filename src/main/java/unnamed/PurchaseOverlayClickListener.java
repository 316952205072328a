/*
 * Click handler that does nothing; the owning handler is ignored.
 */
package unnamed;

import android.view.View;

final class PurchaseOverlayClickListener implements View.OnClickListener {
	
	PurchaseOverlayClickListener(PurchaseHandler owner) {
	}

	@Override
	public void onClick(View v) {		
	}
}
