// Stand-in for the mobile ads SDK's AdListener; no callback ever fires.
package com.google.android.gms.ads;

public abstract class AdListener {

	public AdListener() {
	}
}
