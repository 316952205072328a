package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talvelix.activity.ArtworkActivity;

public final class SearchClickListener implements View.OnClickListener {

	private ArtworkActivity activity;
	private EditText text;
	private String artworkId;

    public SearchClickListener(ArtworkActivity activity, EditText text, String artworkId) {
    	this.activity = activity;
    	this.text = text;
    	this.artworkId = artworkId;
    }

	/**
	 * Does nothing without an input field. The artwork id is the one given at construction and is not
	 * re-read.
	 */
	@Override
	public final void onClick(View v) {
		if (text != null) {
			ArtworkActivity.postComment(activity, artworkId, text);
		}
	}
}
