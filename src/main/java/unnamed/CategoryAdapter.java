/*
 * Adapter for the action-bar category spinner, built over a categories array and one two-line
 * layout. getView, used for the closed spinner, puts the fixed section title on the first line and
 * the selected category on the second. getDropDownView reuses the same layout with the category on
 * the first line and the second line hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvelix.R;

/**
 * Category list of the action bar. The action bar hides its title in list mode, so the closed
 * spinner shows the section title with the chosen category under it; the open list shows the
 * categories alone.
 */
public final class CategoryAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private int layoutId;
	private String title;

	public CategoryAdapter(Context context, int layoutId, String title, String[] categories) {
		super(context, layoutId, categories);
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.title = title;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}

		TextView titleView = (TextView)convertView.findViewById(R.id.dropdown_title);
		TextView subtitleView = (TextView)convertView.findViewById(R.id.dropdown_subtitle);

		titleView.setText(title);
		subtitleView.setText(getItem(position));
		// Made visible explicitly, since getDropDownView hides this same view in the shared
		// layout.
		subtitleView.setVisibility(View.VISIBLE);

		return convertView;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}

		TextView titleView = (TextView)convertView.findViewById(R.id.dropdown_title);
		TextView subtitleView = (TextView)convertView.findViewById(R.id.dropdown_subtitle);

		titleView.setText(getItem(position));
		// GONE collapses the line, so each drop-down row is a single line high.
		subtitleView.setVisibility(View.GONE);

		return convertView;
	}
}
