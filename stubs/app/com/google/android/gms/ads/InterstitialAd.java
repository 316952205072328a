// Stand-in for the mobile ads SDK's InterstitialAd: never loaded, so never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	/** The SDK's internal delegate; a() is isLoaded(). */
	public static final class Delegate {

		public boolean a() {
			return false;
		}
	}

	public final Delegate a = new Delegate();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}

	/** setAdListener(AdListener) */
	public void a(AdListener listener) {
	}
}
