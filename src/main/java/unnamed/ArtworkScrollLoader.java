/*
 * Extends the image loader's pause-on-scroll listener so that, when the comment list comes to rest
 * at its end, the next comment page is requested. The activity holds the state this reads: the
 * comment adapter, the loading flag and the current page number.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talvelix.activity.ArtworkActivity;

public final class ArtworkScrollLoader extends PauseOnScrollListener {

	private ArtworkActivity activity;
	private ListView listView;
	private String artworkId;

    public ArtworkScrollLoader(ArtworkActivity activity, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, ListView listView, String artworkId) {
    	super(imageLoader, pauseOnScroll, pauseOnFling);
    	this.activity = activity;
    	this.listView = listView;
    	this.artworkId = artworkId;
    }

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Call parent listener
		super.onScrollStateChanged(view, scrollState);

		// The end-of-list check runs only once scrolling has stopped, not on every scroll state
		// change.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Get state of the current loaded data
			int commentCount = 0;

			// A missing adapter or any other error counts as zero comments, and zero passes the
			// multiple-of-15 test below.
			try {
				commentCount = ArtworkActivity.getCommentAdapter(activity).getCount();
			} catch (Exception e) {
				commentCount = 0;
			}

			// Load more data
			if (listView.getLastVisiblePosition() >= listView.getCount() - 1 && ! ArtworkActivity.isLoadingComments(activity) && (commentCount % 15) == 0) {
				// Loads only when the last row is visible, no load is running and the count is a
				// multiple of 15; e.g. 30 comments passes, while 37 means the last page came back
				// short and nothing is requested.
				ArtworkActivity.loadComments(activity, artworkId, ArtworkActivity.getCommentPage(activity) + 1, false);
			}
		}
	}
}
