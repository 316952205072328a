/*
 * The constructor accepts a context and a download config but keeps neither, so instances carry no
 * state.
 */
package unnamed;

import android.content.Context;

public final class LocalStore {
	public LocalStore(Context context, DownloadConfig config) {

	}
}
