package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talvelix.activity.ArtworkActivity;

public final class SearchClickListener implements View.OnClickListener {

	private ArtworkActivity activity;
	private EditText text;
	private String query;

    public SearchClickListener(ArtworkActivity activity, EditText text, String query) {
    	this.activity = activity;
    	this.text = text;
    	this.query = query;
    }

	/**
	 * Does nothing without an input field. The query is the one given at construction and is not
	 * re-read.
	 */
	@Override
	public final void onClick(View v) {
		if (text != null) {
			ArtworkActivity.postComment(activity, query, text);
		}
	}
}
