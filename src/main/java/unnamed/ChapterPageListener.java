/*
 * Callbacks a purchase request reports to: one for each outcome, plus a start and a finish.
 */
package unnamed;

/**
 * Follows a purchase request: started, finished, failed, or refused for too few points.
 */
public interface ChapterPageListener {

	void onPurchaseStarted();

	void onPurchaseFinished();

	void onPurchaseFailed();

	void onPointsInsufficient();
}
