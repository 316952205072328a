/*
 * Shows one comic page in a zoomable view. For offline data it decodes the page from the encrypted
 * local cache; otherwise it downloads the image with Universal Image Loader, showing an overlay
 * with progress. A failed or impossible load shows a connection-failure banner whose retry button
 * reloads the page and whose close button hides it. The options menu shares a text link to the
 * page and can set the page as the wallpaper. The package-visible fields are the state shared with
 * the listener classes, and the host activity must implement ReadChapterCommandListener.
 */
package unnamed;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.talvelix.R;
import com.talvelix.app.Ngomik;
import com.talvelix.model.ArtworkImages;
import com.talvelix.view.FontAwesomeButton;

import uk.co.senab.photoview.PhotoView;

public class ReadComicPageFragment extends Fragment {

	/**
	 * Expected page size in bytes, used by PageProgressListener as the 100 percent mark.
	 */
	static final float SOFT_LIMIT_PAGE_FILESIZE = 300f * 1000f;

	private View rootView;
	private ShareActionProvider shareProvider;

	private boolean offlineData = false;
	/**
	 * True while a download runs; loadPage does nothing while it is set.
	 */
	boolean loading = false;

	/**
	 * Page data from the arguments; null shows the connection error in place of a download.
	 */
	private ArtworkImages artwork = null;
	private String artworkName = "";
	private String permalinkUrl = "";
	/**
	 * One-based page number, used as index pageNumber - 1 into the offline cache.
	 */
	private int pageNumber = 1;

	/**
	 * Set in onCreate and used by the banner listeners to load their animations.
	 */
	Context context;

	LinearLayout connectionFailureView;
	private TextView notificationMessage;

	/**
	 * The loader views, the banner and pageImage are set in onCreateView and shared with the
	 * listener classes; loadPage and PageProgressListener check the loader views for null.
	 */
	ProgressBar loaderProgress;
	/**
	 * Loading progress overlay
	 */
	View loaderWrapper;
	/**
	 * Loading text
	 */
	TextView loaderText;
	PhotoView pageImage;

	// comiclistener
	ReadChapterCommandListener chapterListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without this the fragment's share and wallpaper menu is never created.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		try {
			chapterListener = (ReadChapterCommandListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReadChapterCommandListener");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();

		// Missing arguments fall back to no artwork, page 1 and online mode.
		if (getArguments() != null) {
			this.artwork = getArguments().getParcelable("image_object");
			this.artworkName = getArguments().getString("artwork_name", "");
			this.permalinkUrl = getArguments().getString(
					"artwork_permalink_url", "");
			this.pageNumber = getArguments().getInt("artwork_page_number", 1);
			this.offlineData = getArguments().getBoolean("is_offline_data",
					false);
		} else {
			this.artwork = null;
			this.artworkName = "";
			this.permalinkUrl = "";
			this.pageNumber = 1;
			this.offlineData = false;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.read_comic_page, menu);

		MenuItem item = menu.findItem(R.id.menu_item_share);
		// The share intent is built once, when the menu is created, from the arguments read in
		// onCreate.
		shareProvider = (ShareActionProvider) item.getActionProvider();
		shareProvider.setShareIntent(createShareIntent());

		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_comic_page,
				container, false);

		// set content click event
		View contentWrapper = rootView.findViewById(R.id.content_wrapper);
		contentWrapper.setOnClickListener(new ContentClickListener(this));

		// set loaders
		this.loaderWrapper = rootView.findViewById(R.id.loader_wrapper);
		this.loaderProgress = (ProgressBar) rootView
				.findViewById(R.id.loader_progress);
		this.loaderText = (TextView) rootView.findViewById(R.id.loader_text);

		// set connection failure notification
		this.connectionFailureView = (LinearLayout) rootView
				.findViewById(R.id.connection_failure_notification);
		// The banner starts hidden; NotificationShowListener makes it visible when an error
		// animates it in.
		this.connectionFailureView.setVisibility(View.GONE);
		this.notificationMessage = (TextView) rootView
				.findViewById(R.id.notification_message);

		// set listener for reload chapter button
		FontAwesomeButton retryButton = (FontAwesomeButton) rootView
				.findViewById(R.id.button_retry);
		retryButton.setOnClickListener(new RetryClickListener(this));

		// set listener for exit chapter button
		FontAwesomeButton closeButton = (FontAwesomeButton) rootView
				.findViewById(R.id.button_close);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// set artwork page (image view) object
		this.pageImage = (PhotoView) rootView
				.findViewById(R.id.comic_page_image);
		pageImage.setAllowParentInterceptOnEdge(true);

		// set tap listener
		pageImage.setOnViewTapListener(new PhotoTapListener(this));

		// set default placeholder while loading
		pageImage.setImageResource(R.drawable.transparent_placeholder);

		// determine whether not-null reference for artwork page image is
		// provided
		BitmapDrawable linkResourceImage = null;
		// Cached pages are used only if the array exists and covers the index. Example: page 3
		// needs at least 3 entries and reads entry [2]. A missing entry falls back to the network
		// load.
		if (this.offlineData) {
			if ((Ngomik.cachedImages != null)
					&& (this.pageNumber <= Ngomik.cachedImages.length)
					&& (Ngomik.cachedImages[this.pageNumber - 1] != null)) {
				try {
					linkResourceImage = OfflineArtworkManager
							.loadEncryptedDrawable(getActivity(),
									Ngomik.cachedImages[this.pageNumber - 1].label);
				} catch (Exception e) {

				}

				// try to load artwork page from locally cached
				if (linkResourceImage != null) {
					// display internal resource image
					try {
						this.loaderWrapper.setVisibility(View.GONE);
						this.pageImage.setVisibility(View.VISIBLE);
						this.pageImage.setImageDrawable(linkResourceImage);
					} catch (Exception e) {

					}
				} else {
					// show the logo in place of a page that can't be read
					try {
						Resources r = getActivity().getResources();
						byte[] imageData = OfflineArtworkManager.readLogoBytes(getActivity(), null, R.drawable.ic_logo);
						Bitmap offlineFallbackPage = BitmapFactory
								.decodeByteArray(imageData, 0,
										imageData.length);
						BitmapDrawable offlineFallbackDrawable = (new BitmapDrawable(
								r, offlineFallbackPage));
						this.loaderWrapper.setVisibility(View.GONE);
						this.pageImage.setVisibility(View.VISIBLE);
						this.pageImage
								.setImageDrawable(offlineFallbackDrawable);
					} catch (Exception e) {

					}
				}
			} else {
				loadPage();
			}
		} else {
			loadPage();
		}

		return this.rootView;
	}

	@Override
	public void onDestroy() {
		// Releases the page drawable so the view no longer holds the bitmap.
		if (pageImage != null) {
			try {
				pageImage.setImageDrawable(null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		chapterListener = null;
		// Stops a pending or running download for this view so its callbacks do not fire after
		// detach.
		ImageLoader.getInstance().cancelDisplayTask(pageImage);

		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;

		if (item.getItemId() == R.id.menu_item_set_wallpaper) {
			WallpaperManager myWallpaperManager = WallpaperManager
					.getInstance(getActivity());
			try {
				// If the drawable is not a BitmapDrawable, or is null, the cast or getBitmap
				// throws and the error toast is shown.
				myWallpaperManager.setBitmap(((BitmapDrawable) pageImage
						.getDrawable()).getBitmap());
				Toast.makeText(
						getActivity(),
						"This artwork image had been set as wallpaper successfully!",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(getActivity(),
						"Error when set this artwork image as wallpaper!",
						Toast.LENGTH_LONG).show();
			}

			// The wallpaper item counts as handled whether setting it succeeded or not.
			processed = true;
		} else {
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		if (connectionFailureView != null) {
			try {
				connectionFailureView.clearAnimation();
			} catch (Exception e) {

			}
		}

		// Clears the flag so a load cut short by stopping does not block a later loadPage.
		loading = false;

		super.onStop();
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// build share content infos
		String artworkPageImageUrl = "http://www.comics.example";
		// With a null artwork the call throws and the default text body is kept.
		try {
			artworkPageImageUrl = artwork.getPermalinkUrl();
		} catch (Exception exc) {

		}
		String subject = "Interesting Comic at Ngomik!";

		String body = "Read interesting comic at Ngomik! "
				+ artworkPageImageUrl;
		// The detailed body needs a name, a permalink, a positive page number and a non-empty
		// image link; it quotes the permalink from the arguments, e.g. "Read interesting comic at
		// Ngomik! "X" image #2 ( permalink )."
		if (!artworkName.isEmpty() && !permalinkUrl.isEmpty()
				&& pageNumber > 0 && !artworkPageImageUrl.isEmpty()) {
			body = "Read interesting comic at Ngomik! \"" + artworkName
					+ "\" image #" + pageNumber + " ( " + permalinkUrl + " ).";
		}

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);

		return shareIntent;
	}

	/**
	 * Called from onCreateView and after a retry; a second call while a download is running is
	 * ignored.
	 */
	public final void loadPage() {
		if (!loading) {
			if (artwork != null) {
				// load page
				if (loaderText != null) {
					loaderText.setText("loading page ...");
				}

				if (loaderProgress != null) {

					loaderProgress.setIndeterminate(true);
				}

				// Progress and result reach the fragment through PageProgressListener and
				// PageLoadCallback, which set and clear the loading flag.
				ImageLoader.getInstance().displayImage(artwork.getImageUrl(),
						new ImageViewAware(pageImage), Ngomik.displayOptions,
						new PageLoadCallback(this),
						new PageProgressListener(this));
			} else {
				showConnectionError();
			}
		}
	}

	/**
	 * Does nothing before the view is built, when the banner is still null.
	 */
	public final void showConnectionError() {
		if (connectionFailureView != null) {
			if (notificationMessage != null) {
				notificationMessage.setText("Internet connection error!");
			}

			try {
				Animation slideInTopAnimation = AnimationUtils.loadAnimation(
						context, R.anim.slide_in_top);
				connectionFailureView.setAnimation(slideInTopAnimation);

				slideInTopAnimation
						.setAnimationListener(new NotificationShowListener(this));

				connectionFailureView.startAnimation(slideInTopAnimation);
			} catch (Exception e) {
				// If the animation fails, the banner is shown directly.
				connectionFailureView.setVisibility(View.VISIBLE);
			}
		}
	}
}
