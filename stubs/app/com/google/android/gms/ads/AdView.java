// Stand-in for the mobile ads SDK's banner view: an empty box that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AdViewDelegate;

public class AdView extends FrameLayout {

	/** The SDK's internal delegate; its adManager stays null. */
	public final AdViewDelegate a = new AdViewDelegate();

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/** destroy() */
	public void a() {
	}
}
