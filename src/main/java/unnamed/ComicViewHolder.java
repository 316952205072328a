/*
 * Plain holder for one comic row's views, with no behaviour; the adapter fills and reads its
 * fields.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one ComicListAdapter row, kept as the row's tag. Views a layout lacks stay null.
 */
final class ComicViewHolder {
	ImageView cover;
	TextView title;
	TextView subtitle;
	TextView subtitle2;
	TextView navigation;
	TextView statusText;
	TextView premiumBadge;
	TextView chapterBadges;
}
