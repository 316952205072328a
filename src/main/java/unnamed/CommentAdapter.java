/*
 * ArrayAdapter of Comment rows that inflates the given layout when no view is recycled and fills
 * three text views, formatting the creation time through CommonUtils.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvelix.R;
import com.talvelix.model.Comment;

/**
 * Rows of the comment dialog: user name, comment text and relative time.
 */
public final class CommentAdapter extends ArrayAdapter<Comment> {

	private int resource;

	public CommentAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Comment comment = getItem(position);
		((TextView)convertView.findViewById(R.id.comment_username)).setText(comment.username);
		((TextView)convertView.findViewById(R.id.comment_content)).setText(comment.content);
		((TextView)convertView.findViewById(R.id.comment_time)).setText(CommonUtils.getRelativeTime(getContext(), CommonUtils.parseDate(comment.created)));
		return convertView;
	}
}
