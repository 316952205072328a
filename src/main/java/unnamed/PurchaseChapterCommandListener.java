/*
 * Contract between the purchase page and its host activity: the page sends commands through it,
 * queries the host's artwork and purchase state, and registers for status updates while it is
 * attached.
 */
package unnamed;

import com.talvelix.model.Artwork;

/**
 * Commands the purchase page sends to its host activity.
 */
public interface PurchaseChapterCommandListener {

	/**
	 * Sends the buy request for the host's artwork.
	 */
	void purchaseChapter();

	/**
	 * Stores the listener that follows the purchase, until onPurchaseFragmentDetached.
	 */
	void registerPurchaseStatusListener(ChapterPageListener pageListener);

	void onPurchaseFragmentDetached();

	Artwork getCurrentArtwork();

	boolean isPurchased();

	boolean isPremium();
}
