/*
 * Caches typefaces by asset path in a static HashMap, so each font asset is loaded from the
 * context's assets at most once for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typeface cache.
 */

public final class TypefaceCache {
	private static Map<String, Typeface> cache = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(Context context, String typefaceName) {
		if (!cache.containsKey(typefaceName)) {
		    cache.put(typefaceName, Typeface.createFromAsset(context.getAssets(), typefaceName));
		}
		return cache.get(typefaceName);
	}
}
