/*
 * Subclass of the mobile ads AdListener that stores the reading activity and the artwork id given
 * at construction.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.talvelix.activity.ArtworkActivity;

/**
 * Listener of the reading screen's interstitial ad, for the given artwork.
 */
public final class InterstitialAdListener extends AdListener {

	private ArtworkActivity activity;
	private String artworkId;

	public InterstitialAdListener(ArtworkActivity activity, String artworkId) {
		this.activity = activity;
		this.artworkId = artworkId;
	}
}
