/*
 * Contract between the navigation drawer and its host, which passes menu positions only.
 */
package unnamed;

/**
 * Told by the navigation drawer which menu entry was picked (0-based position).
 */
public interface MainMenuListener {
	void onMainMenuSelected(int position);

	void resetCategoryPosition(int menuPosition);
}
