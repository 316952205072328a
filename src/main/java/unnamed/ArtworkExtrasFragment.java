/*
 * Fragment used as the reading pager's last page; it fills three text views from the Artwork
 * parcelled under "comic_detail".
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelix.R;
import com.talvelix.model.Artwork;

/**
 * Last pager page: the artwork's title, author and note, from the "comic_detail" argument.
 */
public class ArtworkExtrasFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_artwork_extras, container, false);
		// Without arguments or that key, the views keep their layout text and nothing throws.
		Artwork artwork = getArguments() != null ? (Artwork)getArguments().getParcelable("comic_detail") : null;
		if (artwork != null) {
			((TextView)rootView.findViewById(R.id.extras_title)).setText(artwork.title);
			((TextView)rootView.findViewById(R.id.extras_author)).setText("by " + artwork.authorName);
			((TextView)rootView.findViewById(R.id.extras_note)).setText(artwork.note);
		}
		return rootView;
	}
}
