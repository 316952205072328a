/*
 * Shadow that makes WallpaperManager.setBitmap store its bitmap in the static wallpaper field for
 * tests to read; nothing in this class clears it.
 */
package com.talvelix;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names an SDK 36 class and can't load on SDK 35; this one keeps
 * the bitmap the app sets.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

	static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}
}
