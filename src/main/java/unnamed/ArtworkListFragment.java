/*
 * Shows one paged artwork list on the home screen. newInstance stores the section, sort, category,
 * query and theme as arguments. onActivityCreated builds the ComicListAdapter and loads page 1,
 * and onScroll asks for page + 1 when the last row shows and no load is running. PageHandler
 * appends each reply to the adapter, sets hasMore from the page length and clears loading in
 * onFinish; a failure steps page back so the same page is asked for again. The fields loading,
 * page and hasMore are shared between the scroll listener and PageHandler, all on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An artwork list of the home screen (New Release, Popular or Index), filtered by category and by
 * a search query, loaded 15 a page: the next page is asked for when the last row shows. A row
 * opens ArtworkActivity.
 */
public final class ArtworkListFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * A reply shorter than this ends paging.
	 */
	private static final int PAGE_SIZE = 15;

	private ListView listView = null;
	private ComicListAdapter adapter = null;
	/**
	 * Only the latest request is kept; onDestroyView cancels it.
	 */
	private ApiRequest request = null;
	private String query = "";
	/**
	 * The page last requested; 0 before the first load.
	 */
	private int page = 0;
	/**
	 * True from loadPage until PageHandler.onFinish, which blocks further loads from scrolling.
	 */
	private boolean loading = false;
	private boolean hasMore = true;

	public static ArtworkListFragment newInstance(int sectionNumber, String sortBy, String category,
			String query, boolean lightThemed) {
		ArtworkListFragment fragment = new ArtworkListFragment();
		Bundle args = new Bundle();

		args.putInt("section_number", sectionNumber);
		args.putString("sort_by", sortBy);
		args.putString("category", category);
		args.putString("query", query);
		args.putBoolean("light_themed", lightThemed);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		((HomeActivity)activity).updateTitle(getArguments().getInt("section_number"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View listLayout = inflater.inflate(R.layout.fragment_artwork_list, container, false);

		listView = (ListView)listLayout.findViewById(R.id.artwork_list);

		return listLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The argument query wins; the search intent is used only when it is empty.
		query = getArguments().getString("query");

		// A search from the action bar starts a new HomeActivity with the query in its intent.
		Intent intent = getActivity().getIntent();

		if (query.isEmpty() && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Example: an action-bar search for "cat" with an empty argument query lists the
			// results for "cat".
			query = intent.getStringExtra(SearchManager.QUERY);
		}

		adapter = new ComicListAdapter(getActivity(), R.layout.list_item_comic,
				getArguments().getBoolean("light_themed"), "", query);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// PauseOnScrollListener pauses image loading only during flings and forwards scroll events
		// to this fragment, which is how onScroll gets called.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));

		hasMore = true;

		loadPage(1);
	}

	private void loadPage(int nextPage) {
		loading = true;
		// page is advanced before the reply arrives; onPageFailed undoes this.
		page = nextPage;

		RequestParams params = new RequestParams();

		params.put("sort", getArguments().getString("sort_by"));
		params.put("category", getArguments().getString("category"));
		params.put("query", query);
		params.put("page", String.valueOf(page));
		params.put("cover_width", getString(R.string.comic_cover_width));
		params.put("cover_height", getString(R.string.comic_cover_height));
		// Ngomik.currentUser must be set, since every page request sends the user's Google token.
		params.put("google_token", Ngomik.currentUser.getGoogleToken());

		// Each call replaces the tracked request.
		request = ApiClient.get("https://api.gallery.example/v1/artwork", params, new PageHandler(this));
	}

	/**
	 * Steps the page back, so that scrolling to the end asks for it again.
	 */
	private void onPageFailed() {
		// Example: page 3 fails, so page becomes 2, onFinish clears loading, and the next scroll
		// to the end asks for 3 again.
		if (page > 0) {
			page--;
		}

		Toast.makeText(getActivity(), "Error when connecting to server!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A page shorter than PAGE_SIZE was the last one.
		if (!loading && hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: with 15 rows and rows 10 to 14 visible, 10 + 5 >= 15 loads the next page;
			// totalItemCount 0 blocks loading before the first page arrives.
			loadPage(page + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ArtworkActivity.class);

		intent.putExtra("artwork_data", adapter.getItem(position));

		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		if (request != null) {
			// After cancel, no callback runs, so PageHandler never touches the adapter once the
			// view is gone.
			request.cancel(getActivity(), true);
		}

		super.onDestroyView();
	}

	/**
	 * Adds one page of the reply's "data" array to the list. A reply without it counts as a
	 * failure.
	 */
	static final class PageHandler extends JsonResponseHandler {

		/**
		 * The callbacks write this fragment's fields and adapter directly.
		 */
		private ArtworkListFragment fragment;

		PageHandler(ArtworkListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onSuccess(JSONObject response) {
			try {
				// A reply without a "data" array throws and is handled like a failure, which steps
				// page back.
				JSONArray artworkData = response.getJSONArray("data");

				for (int i = 0; i < artworkData.length(); i++) {
					// Rows are added as they parse; a bad element stops the loop but keeps the
					// rows already added.
					fragment.adapter.add(new Artwork(artworkData.getJSONObject(i)));
				}

				// Example: 15 items keep paging on, while 7 end it.
				fragment.hasMore = artworkData.length() >= PAGE_SIZE;
			} catch (JSONException e) {
				fragment.onPageFailed();
			}
		}

		@Override
		public final void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
			fragment.onPageFailed();
		}

		@Override
		public final void onFailure(String responseBody, Throwable error) {
			fragment.onPageFailed();
		}

		@Override
		public final void onFailure(Throwable error, JSONObject errorResponse) {
			fragment.onPageFailed();
		}

		@Override
		public final void onFinish() {
			// Runs after every success or failure, so the next scroll can load again.
			fragment.loading = false;
		}
	}
}
