/*
 * Holds one offline row's views, so code such as ShowCoverBitmap can update them later.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class OfflineViewHolder {
	ImageView cover;
	TextView title;
	TextView type;
	ProgressBar progress;
}
