/*
 * Shows one artwork's images as swipeable pages in a ViewPager, taken from one of three sources:
 * the online artwork detail, a local ".ngj" archive used alongside the online data (hybrid mode),
 * or offline images passed in by intent or restored from a ".nga" archive (offline mode). onCreate
 * picks the source, and then loadPages, showOfflinePages or showCachedPages fill the pager adapter
 * and call hideLoaders to swap the cover and loader for the pager. Comments, thumbs-up and
 * purchases go through ApiClient requests whose handler classes call back into this activity
 * through the public static accessors at the end. The offline image array is shared through the
 * static Ngomik.cachedImages, which is carried across configuration changes and cleared in
 * onDestroy. A Handler and Runnable hide the system UI after a delay; the delay is restarted on
 * resume, on page changes and on content touches.
 */
package com.talvelix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.talvelix.R;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;
import com.talvelix.model.ArtworkImages;
import com.talvelix.model.Comment;
import com.talvelix.view.FontAwesomeButton;
import com.talvelix.view.ReadChapterViewPager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.RequestParams;
import unnamed.FullscreenToggleListener;
import unnamed.HideViewOnAnimationListener;
import unnamed.IdleTimerTouchListener;
import unnamed.HideControlsRunnable;
import unnamed.ArtworkScrollLoader;
import unnamed.SearchTextWatcher;
import unnamed.SearchClickListener;
import unnamed.SlideOutThenLoadClickListener;
import unnamed.SlideOutHideClickListener;
import unnamed.ShowOnAnimationStartListener;
import unnamed.ArtworkLoadHandler;
import unnamed.FullscreenToggleAndHideListener;
import unnamed.CommentPostHandler;
import unnamed.RatingHandler;
import unnamed.PurchaseHandler;
import unnamed.ArtworkShowListener;
import unnamed.ChapterDownloadHandler;
import unnamed.DownloadErrorListener;
import unnamed.HideArtworkClickListener;
import unnamed.CloseActivityClickListener;
import unnamed.ActionBarVisibilityListener;
import unnamed.OfflineArtworkFinishListener;
import unnamed.OfflineArtworkFallbackListener;
import unnamed.OnlineArtworkFallbackListener;
import unnamed.HideOverlayAnimationListener;
import unnamed.CommentAdapter;
import unnamed.ArtworkPagerAdapter;
import unnamed.ApiClient;
import unnamed.NonFullscreenPageFragment;
import unnamed.ArtworkExtrasFragment;
import unnamed.ReadComicPageFragment;
import unnamed.ChapterPurchaseFragment;
import unnamed.PurchaseChapterCommandListener;
import unnamed.ChapterPageListener;
import unnamed.ReadChapterCommandListener;
import unnamed.InterstitialAdListener;
import unnamed.OfflineArtworkManager;
import unnamed.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Also acts as the command target for the page fragments: they ask it whether the artwork is
 * premium or purchased, start a purchase, or jump to the second page.
 */
public class ArtworkActivity extends FragmentActivity implements PurchaseChapterCommandListener,
		ReadChapterCommandListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Both the paged GET of comments and the POST of a new comment replace "{id}" with the artwork
	 * id.
	 */
	private static final String COMMENT_URL_TEMPLATE = "https://api.gallery.example/v1/artwork/{id}/comments"; 
	
	private LinearLayout connectionFailureLayout ;
	private TextView connectionFailureMessage ;  
	/**
	 * Filled from the saved bundle or from the intent. If neither yields an artwork, onCreate
	 * calls finish().
	 */
	private Artwork artwork;
	public LinearLayout loaderWrapper;
	private TextView		titleView;
	private TextView		chapterTitleView;
	private TextView		authorView;
	private ImageView       coverImage;
	public TextView loadingText;
	public ProgressBar loadingProgress;
	private ArtworkPagerAdapter pagerAdapter;
	private ApiRequest coverRequest;
	private ApiRequest commentRequest;
	private ApiRequest postCommentRequest;
	private ApiRequest thumbsUpRequest;
	private ApiRequest buyRequest;
	private AdView adView;
	private ReadChapterViewPager viewPager;
	private ImageButton returnFromFullscreenButton;
	private FrameLayout rootView;
	/**
	 * Raw JSON text of the loaded comments, set by the comment handler through setResultData. It
	 * is saved in the instance state so onCreate can parse it back into a fresh CommentAdapter.
	 */
	private String resultData;
	/**
	 * While true, loadArtworkDetail sends no request. The flag is changed from outside through
	 * setLoadingChapter.
	 */
	private boolean loadingChapter = false;
	private boolean loadingComments = false;
	/**
	 * Offline mode reads every page from Ngomik.cachedImages. Hybrid mode pairs the artwork's
	 * online image list with images restored from a local archive.
	 */
	private boolean offlineMode = false;
	public boolean hybridMode = false;
	/**
	 * Id of the artwork whose comments the adapter holds. Passing a different id to showComments
	 * resets commentPage to 1 and clears the list.
	 */
	private String commentArtwork = "";
	private int commentPage = 1;
	private CommentAdapter commentAdapter;
	private InterstitialAd interstitialAd;
	private LinearLayout dialogFailureLayout;
	private TextView dialogFailureMessage;
	private RelativeLayout dialogLoaderWrapper;
	/**
	 * Set by onPageSelected. setUiVisible shows the return-from-fullscreen button only while this
	 * is true.
	 */
	private boolean returnButtonAllowed = false;
	/**
	 * Makes the interstitial counter in onPageSelected run at most once per reading session. It is
	 * saved across recreation so a rotation does not count again.
	 */
	private boolean adsChecked = false;
	/**
	 * True once offline or hybrid images back the pages. onCreateOptionsMenu then hides the
	 * download item.
	 */
	private boolean offlineImagesLoaded = false;
	private ChapterPageListener pageListener;
	/**
	 * Derived from the artwork price: "0" means free, and any other non-blank price means premium.
	 */
	private boolean isPremium, purchased = false;
	private int currentPage = 0;
	private boolean uiHidden = false;
	private Menu optionsMenu;
	/**
	 * Base flags applied on every setUiVisible call. Hiding adds LOW_PROFILE and FULLSCREEN on top
	 * of them.
	 */
	private int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	/**
	 * When true, back and home start LauncherActivity before finishing, so the user does not leave
	 * the app entirely.
	 */
	private boolean invokedFromNotification = false;
	public Handler handler;
	public Runnable hideUiRunnable;
	private Dialog commentDialog;
	private boolean postingComment = false;

	/**
	 * Creates the handler and the hide runnable when the activity is constructed, so
	 * scheduleHideUi can run from the first onResume.
	 */
	public ArtworkActivity(){
		new IdleTimerTouchListener(this);
		handler = new Handler();
		hideUiRunnable = new HideControlsRunnable(this);
	}
	
	
	/**
	 * Picks one of three start paths. The first restores from savedInstanceState. The second
	 * handles an intent carrying "comic_offline" (offline mode). The third handles an intent
	 * carrying "artwork_data" (online mode, switching to hybrid if a local archive exists).
	 * Banner, interstitial and action bar setup follow for every path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, android.R.anim.fade_out);
		rootView = (FrameLayout)FrameLayout.inflate(this, R.layout.activity_read_comic, null);
		setContentView(rootView);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (Ngomik.userSession==null) {
			Ngomik.userSession = new UserSession(getApplicationContext());
		}
		coverImage = (ImageView)rootView.findViewById(R.id.comic_cover_image);
		loaderWrapper = (LinearLayout)rootView.findViewById(R.id.read_comic_loader_wrapper);
		titleView = (TextView)rootView.findViewById(R.id.comic_title);
		chapterTitleView = (TextView)rootView.findViewById(R.id.comic_chapter_title);
		authorView = (TextView)rootView.findViewById(R.id.comic_author);
		loadingProgress = (ProgressBar)rootView.findViewById(R.id.comic_loading_progress);
		loadingText = (TextView)rootView.findViewById(R.id.comic_loading_text);
		View titleStrip = rootView.findViewById(R.id.comic_view_pager_title_strip);
		viewPager = (ReadChapterViewPager)rootView.findViewById(R.id.comic_view_pager);
		pagerAdapter = new ArtworkPagerAdapter(this, viewPager);
		viewPager.setOnPageChangeListener(this);
		// With preloading turned off, the pager keeps only one page on each side of the current
		// one.
		if (viewPager!=null && Ngomik.appSettings!=null && !Ngomik.appSettings.isPreloadEnabled()) {
			viewPager.setOffscreenPageLimit(1);
		}
		titleStrip.setOnClickListener(new FullscreenToggleListener(this));
		returnFromFullscreenButton = (ImageButton)rootView.findViewById(R.id.return_from_fullscreen);
		returnFromFullscreenButton.setOnClickListener(new FullscreenToggleAndHideListener(this));
		if (coverImage!=null) {
			coverImage.setVisibility(View.VISIBLE);
		}
		// The screen starts with the loader showing and the pager gone; hideLoaders reverses this
		// once pages exist.
		loaderWrapper.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		connectionFailureLayout = (LinearLayout)rootView.findViewById(R.id.connection_failure_notification);
		connectionFailureLayout.setVisibility(View.GONE);
		connectionFailureMessage = (TextView)rootView.findViewById(R.id.notification_message);
		FontAwesomeButton retryButton = (FontAwesomeButton)findViewById(R.id.button_retry);
		retryButton.setOnClickListener(new HideArtworkClickListener(this));
		FontAwesomeButton closeButton = (FontAwesomeButton)findViewById(R.id.button_close);
		closeButton.setOnClickListener(new CloseActivityClickListener(this));
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new ActionBarVisibilityListener(this));
        // The previous instance's onDestroy nulls Ngomik.cachedImages in offline or hybrid mode.
        // The array returned by its onRetainCustomNonConfigurationInstance is therefore put back
        // here before any page is built.
        final ArtworkImages[] cachedImages = (ArtworkImages[])getLastCustomNonConfigurationInstance();
        if (cachedImages!=null && cachedImages.length>0) {
        	Ngomik.cachedImages = cachedImages;
        }
		Intent intent = getIntent();
		if (savedInstanceState!=null) {
			invokedFromNotification = savedInstanceState.getBoolean("is_invoked_from_notification", false);
			adsChecked = savedInstanceState.getBoolean("ads_visibility_checked", false);
			artwork = savedInstanceState.getParcelable("artwork_detail");
			if (artwork!=null) {
				titleView.setText(artwork.title);
				chapterTitleView.setText(artwork.imageCount+" images");
				authorView.setText("by "+artwork.authorName);
				ImageLoader.getInstance().displayImage(artwork.thumbnailUrl, coverImage, Ngomik.displayOptions);
				// If images are already known, the pager is shown at once instead of the cover and
				// loader.
				if ((artwork.images!=null && !artwork.images.isEmpty()) || (Ngomik.cachedImages!=null && Ngomik.cachedImages.length>0)) {
					if (coverImage!=null) {
						coverImage.setVisibility(View.GONE);
					}
					if (loaderWrapper!=null) {
						loaderWrapper.setVisibility(View.GONE);
					}
					if (viewPager!=null) {
						viewPager.setVisibility(View.VISIBLE);
					}
				}
				resultData = savedInstanceState.getString("result_data", "");
				offlineMode = savedInstanceState.getBoolean("offline_mode", false);
				hybridMode = savedInstanceState.getBoolean("hybrid_mode", false);
				isPremium = savedInstanceState.getBoolean("is_premium", false);
				// A non-blank price overrides the saved premium flag: "0" gives false and "5000"
				// gives true. A blank or null price keeps the saved value.
				if (artwork.price!=null && !artwork.price.trim().isEmpty()) {
					isPremium = artwork.price.equals("0")? false: true;
				}
				commentArtwork = savedInstanceState.getString("comment_artwork", "");
				commentPage = savedInstanceState.getInt("comment_page", 1);
				currentPage = savedInstanceState.getInt("chapter_current_page", 0);
				boolean showDialog = savedInstanceState.getBoolean("show_artwork_dialog", false);
				// Saved comment JSON is re-parsed into a new adapter; a parse failure just leaves
				// the list empty.
				if (resultData!=null && !resultData.trim().equals("")) {
					try {
						commentAdapter = new CommentAdapter(this, R.layout.list_comic_comment);
						appendComments(new JSONArray(resultData));
					} catch (Exception e) {
					}
				}
				// In offline mode, images still in memory are shown directly, and the saved page
				// is restored only if it is within the rebuilt page count.
				if (offlineMode) {
					if (Ngomik.cachedImages!=null && Ngomik.cachedImages.length>0) {
						offlineImagesLoaded = true;
						showCachedPages();
						if (viewPager!=null && pagerAdapter!=null && currentPage<pagerAdapter.pages.size()) {
							viewPager.setCurrentItem(currentPage);
						}
					} else {
						// Offline images are not in memory, look for the archive on the SD card
					    String artworksDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/NArtwork/";
					    // The archive name is the title with . , : / and \ turned into spaces,
					    // trimmed, plus ".nga". For example, "Vol. 1: Dawn" becomes "Vol  1
					    // Dawn.nga".
					    final String archiveName = artwork.title.replace(".", " ").replace(",", " ").replace(":", " ").replace("/", " ").replace("\\", " ").trim()+".nga";
					    String fullPath = artworksDir+archiveName;
					    Toast.makeText(this, "Restoring your offline artwork images...", Toast.LENGTH_LONG).show();
					    // With no archive there is no other source for offline pages, so the
					    // activity closes.
					    if (OfflineArtworkManager.fileExists(fullPath)) {
					    	OfflineArtworkManager.restoreArchive(this, fullPath, new OfflineArtworkFinishListener(this), false);
					    } else {
					    	finish();
					    }
					}
				} else {
					if (hybridMode) {
						// The cached images are used only when their count equals the online image
						// list, so each cached image matches one page.
						if (Ngomik.cachedImages!=null && artwork.images!=null && Ngomik.cachedImages.length==artwork.images.size()) {
							offlineImagesLoaded = true;
							showOfflinePages();
							if (viewPager!=null && pagerAdapter!=null && currentPage<pagerAdapter.pages.size()) {
								viewPager.setCurrentItem(currentPage);
							}
						} else {
						    String artworksDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/NArtwork/";
						    // Hybrid archives use the same name rule as offline ones, with ".ngj"
						    // instead of ".nga".
						    final String archiveName = artwork.title.replace(".", " ").replace(",", " ").replace(":", " ").replace("/", " ").replace("\\", " ").trim()+".ngj";
						    String fullPath = artworksDir+archiveName;
						    if (OfflineArtworkManager.fileExists(fullPath)) {
						    	File outputFile = new File(artworksDir+archiveName);
						    	new File(fullPath).renameTo(outputFile);
						    	fullPath = artworksDir+archiveName;
						    }
						    Toast.makeText(this, "Restoring your offline artwork images ...", Toast.LENGTH_LONG).show();
						    // If the archive exists, it is restored and
						    // OfflineArtworkFallbackListener handles the result. Otherwise the
						    // detail is fetched online.
						    if (OfflineArtworkManager.fileExists(fullPath)) {
						    	OfflineArtworkManager.restoreArchive(this, fullPath, new OfflineArtworkFallbackListener(this), false);
						    } else {
						    	loadArtworkDetail();
						    }
						}
					} else {
						// A plain online artwork with no image list yet must fetch its detail
						// first; onArtworkDetailLoaded then calls loadPages.
						if (artwork.images == null || artwork.images.isEmpty()) {
							loadArtworkDetail();
						} else {
							loadPages();
						}
					}
	            	// Reopens the comment dialog if it was showing when the state was saved. This
	            	// happens only outside offline mode.
	            	if (showDialog) {
	            		showComments(commentArtwork);
	            	}
				}
			} else {
				finish();
			}
		} else {
			if (intent!=null) {
				invokedFromNotification = intent.getBooleanExtra("is_invoked_from_notification", false);
				// Offline launches pass the artwork as "comic_offline" and expect its images
				// already in Ngomik.cachedImages.
				Artwork comicDetail = intent.getParcelableExtra("comic_offline");
				if (comicDetail!=null) {
					// Opened in offline mode
					titleView.setText(comicDetail.title);
					chapterTitleView.setText(comicDetail.imageCount+" images");
					authorView.setText("by "+comicDetail.authorName);
					if (coverImage!=null) {
						coverImage.setVisibility(View.GONE);
					}
					if (loaderWrapper!=null) {
						loaderWrapper.setVisibility(View.GONE);
					}
					if (viewPager!=null) {
						viewPager.setVisibility(View.VISIBLE);
					}
					offlineMode = true;
					artwork = comicDetail;
			    	// Offline artwork is treated as free, so no purchase page or buy item appears.
			    	isPremium = false;
					offlineImagesLoaded = true;
					showCachedPages();
				} else {
					// Opened in online mode
					offlineMode = false;
					artwork = intent.getParcelableExtra("artwork_data");
					titleView.setText(artwork.title);
					chapterTitleView.setText(artwork.imageCount+" images");
					authorView.setText("by "+artwork.authorName);
					ImageLoader.getInstance().displayImage(artwork.thumbnailUrl, coverImage, Ngomik.displayOptions);
					isPremium = artwork.price.equals("0")? false: true;
				    String artworksDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/NArtwork/";
				    // Before going online, the activity looks for a local ".ngj" archive of this
				    // title. Finding one switches to hybrid mode and restores it, and
				    // OnlineArtworkFallbackListener handles the result.
				    String archiveName = artwork.title.replace(".", " ").replace(",", " ").replace(":", " ").replace("/", " ").replace("\\", " ").trim()+".ngj";
				    String fullPath = artworksDir+archiveName;
				    if (OfflineArtworkManager.fileExists(fullPath)) {
				    	File outputFile = new File(artworksDir+archiveName);
				    	new File(fullPath).renameTo(outputFile);
				    	fullPath = artworksDir+archiveName;
				    }
				    if (OfflineArtworkManager.fileExists(fullPath)) {
				    	hybridMode = true;
				    	OfflineArtworkManager.restoreArchive(this, fullPath, new OnlineArtworkFallbackListener(this), false);
				    } else {
				    	loadArtworkDetail();
				    }
				}
			} else {
				finish();
			}
		}
		// The interstitial is requested on every creation; onPageSelected decides whether to show
		// it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		adView = (AdView)rootView.findViewById(R.id.adView);
		// The banner appears only for non-premium artwork whose displayAd flag is set.
		if (!isPremium) {
			if (artwork!=null && artwork.displayAd) {
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(buildAdRequest());
			} else {
				adView.setVisibility(View.GONE);
			}
		} else {
			adView.setVisibility(View.GONE);
		}
		// Any exception from the action bar or title lookups is swallowed, so creation finishes
		// regardless.
		try {
			if (!artwork.title.trim().isEmpty()) {
				getActionBar().setTitle(artwork.title);
			} else {
				getActionBar().setTitle("Artwork");
			}
			getActionBar().setSubtitle(artwork.imageCount+" images");
			if (interstitialAd!=null && artwork!=null) {
				interstitialAd.setAdListener(new InterstitialAdListener(this, artwork.artworkId));
			}
		} catch (Exception e) {
		}
		// Bought artwork records purchased and reveals the download item. The menu lookup is
		// wrapped in a try that only logs a failure.
		if (!isPremium || artwork.isBuy) {
			purchased = artwork.isBuy;
			try {
				if (purchased) {
					optionsMenu.findItem(R.id.action_download).setVisible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (adView!=null && !isPremium) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
				// Now change params
				adView.setLayoutParams(layout);
				adView.requestLayout();
				adView.loadAd(buildAdRequest());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.read_comic, menu);
		// Kept so unlockPurchasedPages and onCreate can reveal the download item later.
		optionsMenu = menu;
		if (!offlineMode) {
			if (artwork!=null && artwork.images!=null && !artwork.images.isEmpty()) {
				menu.findItem(R.id.action_thumbsup).setVisible(true);
				menu.findItem(R.id.action_comment).setVisible(true);
				menu.findItem(R.id.action_download).setVisible(true);
			} else {
				menu.findItem(R.id.action_thumbsup).setVisible(false);
				menu.findItem(R.id.action_comment).setVisible(false);
				menu.findItem(R.id.action_download).setVisible(false);
			}
		}
		if (offlineImagesLoaded || (isPremium && !isPurchased())) {
			menu.findItem(R.id.action_download).setVisible(false);
		}
		if (isPremium && !isPurchased()) {
			menu.findItem(R.id.action_buy).setVisible(true);
		} else {
			menu.findItem(R.id.action_buy).setVisible(false);
		}
		menu.findItem(R.id.menu_item_share_chaton).setVisible(false);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (invokedFromNotification) {
				startActivity(new Intent(this, LauncherActivity.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			if (invokedFromNotification) {
				startActivity(new Intent(this, LauncherActivity.class));
			}
			finish();
			return true;
		} else if (id==R.id.action_comment) {
			showComments(artwork.artworkId);
		} else if (id==R.id.action_thumbsup) {
			thumbsUp(artwork.artworkId);
		} else if (id==R.id.action_download) {
			downloadChapter();
		} else if (id==R.id.action_buy) {
			// The buy item jumps to index 1, where loadPages puts the purchase page right after
			// the first image. It needs at least two pages.
			if (isPremium && !isPurchased()) {
				// Jumps to the Purchase page, which follows the first image.
				if (viewPager!=null && pagerAdapter!=null && pagerAdapter.pages.size()>1) {
					viewPager.setCurrentItem(1, true);
				}
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows an alert dialog with the given title and message.
	 * 
	 * @param title
	 * @param message
	 */
	public final void showAlert(String title, String message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
	}
	
	/**
	 * Builds a new ad request.
	 */
	private static AdRequest buildAdRequest() {
		return new AdRequest.Builder().build();
	}


	@Override
	public void onDestroy() {
		if (coverRequest!=null) {
			coverRequest.cancel(this, true);
		}
		if (commentRequest!=null) {
			commentRequest.cancel(this, true);
		}
		if (postCommentRequest!=null) {
			postCommentRequest.cancel(this, true);
		}
		if (thumbsUpRequest!=null) {
			thumbsUpRequest.cancel(this, true);
		}
		if (buyRequest!=null) {
			buyRequest.cancel(this, true);
		}
		if (!OfflineArtworkManager.isLoading) {
			if (offlineMode || hybridMode) {
				Ngomik.cachedImages = null;
			}
		}
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Shows the comment dialog and loads the comments of the given artwork.
	 * 
	 * @param artworkId
	 */
	public final void showComments(final String artworkId) {
		// For a different artwork id, resets to page 1 and forces a cleared reload. For the same
		// id, loadCommentPage sees no page change, so the existing list is shown without a new
		// request.
		if (artworkId!=null && !artworkId.equals("")) {
			boolean paginate = false;
			if (!commentArtwork.equals(artworkId)) {
				commentArtwork = artworkId;
				commentPage = 1;
				paginate = true;
			}
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(this, R.layout.list_comic_comment);
			}
			// The dialog is built once and reused. Its scroll loader, send and retry listeners
			// keep the artworkId passed on that first call.
			if (commentDialog==null) {
				commentDialog = new Dialog(this);
				commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View dialogView = View.inflate(this, R.layout.dialog_read_comic_comment, null);
				dialogLoaderWrapper = (RelativeLayout)dialogView.findViewById(R.id.loader_wrapper);
				commentDialog.setContentView(dialogView);
				ListView commentList = (ListView)dialogView.findViewById(R.id.comment_list);
				commentList.setAdapter(commentAdapter);
				commentList.setOnScrollListener(new ArtworkScrollLoader(this, ImageLoader.getInstance(), false, true, commentList, artworkId));
				EditText commentEntryEdit = (EditText)dialogView.findViewById(R.id.comment_entry_input); 
				ImageButton commentSendButton = (ImageButton)dialogView.findViewById(R.id.comment_send_button); 
				commentEntryEdit.addTextChangedListener(new SearchTextWatcher(this, commentSendButton, commentEntryEdit));
				// The send button starts hidden and disabled. The text watcher added above is
				// given both the button and the input.
				commentSendButton.setVisibility(View.GONE);
				commentSendButton.setEnabled(false);
				commentSendButton.setOnClickListener(new SearchClickListener(this, commentEntryEdit, artworkId));
				dialogFailureLayout = (LinearLayout)dialogView.findViewById(R.id.connection_failure_notification);
				dialogFailureLayout.setVisibility(View.GONE);
				dialogFailureMessage = (TextView)dialogView.findViewById(R.id.notification_message);
				FontAwesomeButton retryButton = (FontAwesomeButton)dialogView.findViewById(R.id.button_retry);
				retryButton.setOnClickListener(new SlideOutThenLoadClickListener(this, artworkId));
				FontAwesomeButton closeButton = (FontAwesomeButton)dialogView.findViewById(R.id.button_close);
				closeButton.setOnClickListener(new SlideOutHideClickListener(this));
			}
			commentDialog.show();
			loadCommentPage(artworkId, commentPage, paginate);
		} else {
			showAlert("Chapter Comment", "No chapter ID provided !");
		}
	}
	
	/**
	 * Loads a comment page from API endpoint and insert the comment items into comment list adapter.
	 * 
	 * @param artworkId
	 * @param nextPage
	 * @param paginate
	 */
	private void loadCommentPage(String artworkId, int nextPage, boolean paginate) {
		// A request goes out only when paginating or when a positive page differs from the current
		// one. For example, with commentPage 1, nextPage 2 requests page 2, while nextPage 1
		// without paginate sends nothing. Paginating clears the adapter first.
		if (paginate==true || (nextPage>0 && commentPage!=nextPage)) {
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(this, R.layout.list_comic_comment);
			}
			if (commentAdapter!=null) {
				if (paginate) {
					commentAdapter.clear();
				}
			}
			commentPage = nextPage;
			RequestParams params = new RequestParams();
			params.put("page", String.valueOf(commentPage));
			// The request is stored so onDestroy can cancel it. ArtworkLoadHandler handles the
			// response.
			commentRequest = ApiClient.get(COMMENT_URL_TEMPLATE.replace("{id}", artworkId), params, new ArtworkLoadHandler(this));
		}
	}
	
	/**
	 * Posts the text of the given input as a comment on the given artwork.
	 * 
	 * @param activity
	 * @param artworkId
	 * @param input
	 */
	public static void postComment(ArtworkActivity activity, String artworkId, EditText input) {
		// Only non-blank trimmed text is posted, with the current user's Google token; blank input
		// shows an alert instead. Ngomik.currentUser must already be set.
		if (input!=null && !input.getText().toString().trim().equals("")) {
			RequestParams params = new RequestParams();
			params.put("google_token", Ngomik.currentUser.getGoogleToken());
			params.put("content", input.getText().toString().trim());
			activity.postCommentRequest = ApiClient.post(COMMENT_URL_TEMPLATE.replace("{id}", artworkId), params, new CommentPostHandler(activity, input));
		} else {
			activity.showAlert("Kirim Komentar", "Komentar anda tidak boleh kosong !");
		}
	}
	
	/**
	 * Updates the artwork with the loaded detail and shows its pages.
	 * 
	 * @param activity
	 * @param detail
	 */
	public static void onArtworkDetailLoaded(ArtworkActivity activity, JSONObject detail) {
		// Merges the loaded detail into the existing artwork object, then rebuilds the pages from
		// its image list. A null detail is ignored.
		if (detail!=null) {
			activity.artwork.parseJson(detail);
			activity.loadPages();
		}
	}
	
	/**
	 * Appends each comments in an optional JSON array into the adapter.
	 * 
	 * @param comments
	 */
	private void appendComments(JSONArray comments) {
		// Each array element is parsed on its own, so one bad element is logged and skipped
		// without losing the rest.
		if (commentAdapter!=null && comments!=null && comments.length()>0) {
			for (int i=0;i<comments.length();i++) {
				try {
					Comment comment = new Comment();
					comment.parseJson(comments.getJSONObject(i));
					commentAdapter.add(comment);
					commentAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Hiding adds LOW_PROFILE and FULLSCREEN to the base flags. Showing uses only the base flags
	 * and, if the handler exists, schedules the next auto-hide after 12 seconds. The return button
	 * is made invisible when showing, and made visible when hiding only if returnButtonAllowed.
	 */
	public final void setUiVisible(boolean visible) {
        int changes =  systemUiFlags;
        if (!visible) {
            // Dim the navigation bar and hide the status bar
            changes |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiHidden = true;
        } else {
        	uiHidden = false;
        }
        boolean changed = changes != viewPager.getSystemUiVisibility();
        if (!changed || visible) {
	        if (handler!=null && visible) {
	            scheduleHideUi(12000);
	        }
        }
        // The return button shows only while hiding, and only when the current page allows it
        // (returnButtonAllowed).
        if (visible && returnFromFullscreenButton.getVisibility() == View.VISIBLE) {
            returnFromFullscreenButton.setVisibility(View.INVISIBLE);
        } else if (!visible && returnFromFullscreenButton.getVisibility() == View.INVISIBLE && returnButtonAllowed) {
            returnFromFullscreenButton.setVisibility(View.VISIBLE);
        }
        // The flags are applied through the pager view, and onContentTouched reads them back from
        // it.
        viewPager.setSystemUiVisibility(changes);
    }
    
    /**
     * Removing the pending runnable first keeps at most one hide queued, so each call restarts the
     * delay.
     */
    private void scheduleHideUi(int delay) {
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, delay);
    }

	@Override
	protected void onPause() {
		
		super.onPause();
		// onResume schedules the hide again.
		handler.removeCallbacks(hideUiRunnable);
		if (adView!=null && !isPremium) {
			adView.pause();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the system UI 1.5 seconds after the activity returns to the foreground.
		scheduleHideUi(1500);
		if (adView!=null && !isPremium) {
			adView.resume();
		}
	}
	
	/**
	 * Shows the pager, then slides the cover down and the loader up. The isShown checks mean
	 * repeated calls only animate views still on screen. If an animation cannot be loaded, the
	 * view is set to GONE directly.
	 */
	private void hideLoaders() {
		if (viewPager!=null && !viewPager.isShown()) {
			viewPager.setVisibility(View.VISIBLE);
		}
		if (coverImage!=null && coverImage.isShown()) {
			try {
				Animation coverAnim = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
				coverImage.setAnimation(coverAnim);
				coverAnim.setAnimationListener(new HideOverlayAnimationListener(this));
				coverImage.startAnimation(coverAnim);
			} catch (Exception e) {
				if (coverImage!=null) {
					coverImage.setVisibility(View.GONE);
				}
			}
		}
		if (loaderWrapper!=null && loaderWrapper.isShown()) {
			try {
				Animation loaderAnim = AnimationUtils.loadAnimation(this, R.anim.hide_to_top);
				loaderWrapper.setAnimation(loaderAnim);
				loaderAnim.setAnimationListener(new HideViewOnAnimationListener(this));
				loaderWrapper.startAnimation(loaderAnim);
			} catch (Exception e) {
				if (loaderWrapper!=null) {
					loaderWrapper.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("result_data", resultData);
		savedInstanceState.putParcelable("artwork_detail", artwork);
		savedInstanceState.putBoolean("offline_mode", offlineMode);
		savedInstanceState.putBoolean("hybrid_mode", hybridMode);
		savedInstanceState.putBoolean("is_premium", isPremium);
		savedInstanceState.putString("comment_artwork", commentArtwork);
		savedInstanceState.putInt("comment_page", commentPage);
		savedInstanceState.putBoolean("show_artwork_dialog", commentDialog!=null && commentDialog.isShowing());
		savedInstanceState.putInt("chapter_current_page", currentPage);
		savedInstanceState.putBoolean("ads_visibility_checked", adsChecked);
		savedInstanceState.putBoolean("is_invoked_from_notification", invokedFromNotification);
	}
	
	/**
	 * Downloading needs the image list, which exists only after the detail has loaded.
	 */
	public final void downloadChapter() {
		if (artwork!=null) {
			if (artwork.images!=null && !artwork.images.isEmpty()) {
				OfflineArtworkManager.downloadArtwork(this, artwork, false, new DownloadErrorListener(this));
			} else {
				showAlert("Download Comic Chapter", "Please wait while comic chapter pages info is loaded in background !");
			}
		} else {
			showAlert("Download Comic Chapter", "Comic Chapter not found !");
		}
	}
	
	/**
	 * Clears the adapter and rebuilds it. Free or bought artwork gets every image plus the extras
	 * page. Premium artwork that is not bought gets the first image, then the purchase page, then
	 * extras. For example, 10 images not bought give 3 pages titled "1 / 10", purchase and extras.
	 * Titles use imageCount, not the list size.
	 */
	private void loadPages() {
		if (artwork!=null && artwork.images!=null && !artwork.images.isEmpty()) {
			int totalPages = artwork.images.size();
			pagerAdapter.pages.clear();
			pagerAdapter.notifyDataSetChanged();
			if (totalPages>0) {
				if (!isPremium || (isPremium && artwork.isBuy)) {
					for (int i=0;i<totalPages;i++) {
						Bundle pageParams = new Bundle();
						pageParams.putParcelable("image_object", artwork.images.get(i));
						pageParams.putString("artwork_name", artwork.title);
						pageParams.putString("artwork_permalink_url", artwork.getLink());
						pageParams.putInt("artwork_page_number", i+1);
						pagerAdapter.addPage(String.valueOf(i+1)+" / "+String.valueOf(artwork.imageCount), ReadComicPageFragment.class, pageParams);
					}
					Bundle b1 = new Bundle();
					b1.putParcelable("comic_detail", artwork);
					pagerAdapter.addPage(getString(R.string.title_extras), ArtworkExtrasFragment.class, b1);
				} else {
					// Premium artwork not bought yet: only the first page, then the purchase page
					if (totalPages>0) {
						totalPages = 1;
					}
					for (int i=0;i<totalPages;i++) {
						Bundle pageParams = new Bundle();
						pageParams.putParcelable("image_object", artwork.images.get(i));
						pageParams.putString("artwork_name", artwork.title);
						pageParams.putString("artwork_permalink_url", artwork.getLink());
						pageParams.putInt("artwork_page_number", i+1);
						pagerAdapter.addPage(String.valueOf(i+1)+" / "+String.valueOf(artwork.imageCount), ReadComicPageFragment.class, pageParams);
					}
					Bundle b1 = new Bundle();
					pagerAdapter.addPage(getString(R.string.comic_purchase), ChapterPurchaseFragment.class, b1);
					Bundle b2 = new Bundle();
					b2.putParcelable("comic_detail", artwork);
					pagerAdapter.addPage(getString(R.string.title_extras), ArtworkExtrasFragment.class, b2);
				}
				hideLoaders();
			}
		}
	}
	
	/**
	 * Replaces the purchase and extras pages with the remaining artwork pages once the artwork is bought.
	 * 
	 * @param activity
	 */
	public static void unlockPurchasedPages(ArtworkActivity activity) {
		activity.pagerAdapter.removeLastPage();
		activity.pagerAdapter.removeLastPage();
		try {
			activity.optionsMenu.findItem(R.id.action_download).setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.artwork.images!=null && !activity.artwork.images.isEmpty()) {
			int totalPages = activity.artwork.images.size();
			if (totalPages>0) {
				for (int i=1;i<totalPages;i++) {
					Bundle pageParams = new Bundle();
					pageParams.putParcelable("image_object", activity.artwork.images.get(i));
					pageParams.putString("artwork_name", activity.artwork.title);
					pageParams.putString("artwork_permalink_url", activity.artwork.getLink());
					pageParams.putInt("artwork_page_number", i+1);
					activity.pagerAdapter.addPage(String.valueOf(i+1)+" / "+String.valueOf(activity.artwork.imageCount), ReadComicPageFragment.class, pageParams);
				}
				Bundle b1 = new Bundle();
				b1.putParcelable("comic_detail", activity.artwork);
				activity.pagerAdapter.addPage(activity.getString(R.string.title_extras), ArtworkExtrasFragment.class, b1);
				activity.viewPager.setCurrentItem(1);
			}
		}
		// After this, isPurchased returns true, so menus and fragments treat the artwork as
		// bought.
		activity.artwork.isBuy = true;
	}
	
	/**
	 * Hybrid pages take their image descriptors from the online list but are flagged as offline
	 * data. Nothing is added unless the list and cached array have the same non-zero size. The
	 * adapter is not cleared first.
	 */
	private void showOfflinePages() {
		if (artwork!=null && artwork.images!=null && Ngomik.cachedImages!=null) {
			int totalPages = artwork.images.size();
			if (totalPages==Ngomik.cachedImages.length && totalPages>0) {
				for (int i=0;i<totalPages;i++) {
					Bundle pageParams = new Bundle();
					pageParams.putParcelable("image_object", artwork.images.get(i));
					pageParams.putString("artwork_name", artwork.title);
					pageParams.putString("artwork_permalink_url", artwork.getLink());
					pageParams.putInt("artwork_page_number", i+1);
					pageParams.putBoolean("is_offline_data", true);
					pagerAdapter.addPage(String.valueOf(i+1)+" / "+String.valueOf(artwork.imageCount), ReadComicPageFragment.class, pageParams);
				}
				hideLoaders();
			}
		}
	}

	/**
	 * Offline pages come straight from the cached array, one per element. hideLoaders runs even
	 * when the array is empty.
	 */
	private void showCachedPages() {
		if (Ngomik.cachedImages!=null) {
			final ArtworkImages[] cachedPages = Ngomik.cachedImages;
			int totalPages = cachedPages.length;
			if (totalPages>0) {
				for (int i=0;i<totalPages;i++) {
					Bundle pageParams = new Bundle();
					pageParams.putParcelable("image_object", cachedPages[i]);
					pageParams.putString("artwork_name", artwork.title);
					pageParams.putString("artwork_permalink_url", artwork.getLink());
					pageParams.putInt("artwork_page_number", i+1);
					pageParams.putBoolean("is_offline_data", true);
					pagerAdapter.addPage(String.valueOf(i+1)+" / "+String.valueOf(artwork.imageCount), ReadComicPageFragment.class, pageParams);
				}
			}
			hideLoaders();
		}
	}
	
	/**
	 * Sends a trimmed artwork id with the user's token, and RatingHandler handles the reply. A
	 * blank id shows an alert instead.
	 */
	public final void thumbsUp(String artworkId) {
		if (artworkId!=null && !artworkId.trim().equals("")) {
			RequestParams params = new RequestParams();
			params.put("google_token", Ngomik.currentUser.getGoogleToken());
			params.put("item_id", artworkId.trim());
			thumbsUpRequest = ApiClient.post("https://api.gallery.example/v1/artwork/thumbsup", params, new RatingHandler(this));
		} else {
			showAlert("Kirim Jempol", "ID dari komik tidak boleh kosong !");
		}
	}
	
	@Override
	public void scrollToPageOne(int passedPage) {
		if (viewPager!=null) {
			viewPager.setCurrentItem(1, true);
		}
	}
	
	/**
	 * The cover width and height come from string resources, so the server returns a cover sized
	 * for this layout. Nothing is sent while loadingChapter is true.
	 */
	public final void loadArtworkDetail() {
		if (!loadingChapter ) {
			RequestParams params = new RequestParams();
			String coverHeight = getString(R.string.comic_cover_height);
			params.put("cover_width", getString(R.string.comic_cover_width));
			params.put("cover_height", coverHeight);
			params.put("google_token", Ngomik.currentUser.getGoogleToken());
			String artworkUrl = "https://api.gallery.example/v1/artwork/{id}".replace("{id}", artwork.artworkId);
			coverRequest = ApiClient.get(artworkUrl, params, new ChapterDownloadHandler(this));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		Class<?> pageType = pagerAdapter.pages.get(position).fragmentClass;
		if (pageType==ChapterPurchaseFragment.class || pageType==NonFullscreenPageFragment.class || pageType==ReadComicPageFragment.class) {
			returnFromFullscreenButton.setVisibility(View.INVISIBLE);
			returnButtonAllowed = false;
		} else {
			returnFromFullscreenButton.setVisibility(View.VISIBLE);
			returnButtonAllowed = true;
		}
		if (pageType==NonFullscreenPageFragment.class) {
			viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			uiHidden = false;
		} else if (!uiHidden) {
			scheduleHideUi(500);
		}
		// Runs once per session, for non-premium artwork with more than 3 images, when index 3
		// (the fourth page) is reached. The counter goes 0 to 1 to 2, and at 2 or more a loaded ad
		// is shown and the counter reset to 0. If the ad is not loaded, the counter keeps rising
		// and the next session tries again.
		if (!adsChecked && Ngomik.appSettings!=null && artwork.imageCount>3 && position>=3 && !isPremium) {
			// Show the interstitial ad once every third reading session
			if (Ngomik.appSettings.getAdCounter()>=2 && interstitialAd.isLoaded()) {
				interstitialAd.show();
				Ngomik.appSettings.setAdCounter(0);
			} else {
				Ngomik.appSettings.setAdCounter(Ngomik.appSettings.getAdCounter()+1);
			}
			adsChecked = true;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void registerPurchaseStatusListener(ChapterPageListener pageListener) {
		this.pageListener = pageListener;
		
	}

	@Override
	public void onPurchaseFragmentDetached() {
		pageListener = null;
	}

	@Override
	public boolean isOfflineImagesLoaded() {
		return offlineImagesLoaded;
	}

	/**
	 * Sends the purchase request for the current artwork.
	 */
	@Override
	public void purchaseChapter() {
		RequestParams params = new RequestParams();
	    params.put("item_id", artwork.artworkId);
	    params.put("google_token", Ngomik.currentUser.getGoogleToken());
	    buyRequest = ApiClient.post("https://api.gallery.example/v1/users/buy", params, new PurchaseHandler(this));
	}
	
	/**
	 * Shows the connection error message of the comment dialog and slides its failure notification down.
	 */
	public final void showConnectionError() {
		if (dialogFailureLayout!=null) {
			if (dialogFailureMessage!=null) {
				dialogFailureMessage.setText("Internet connection error!");
			}
			try {
				Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
				dialogFailureLayout.setAnimation(slideIn);
				slideIn.setAnimationListener(new ShowOnAnimationStartListener(this));
				dialogFailureLayout.startAnimation(slideIn);
			} catch (Exception e) {
				dialogFailureLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Does the same for the main screen's failure notification, with ArtworkShowListener handling
	 * the animation.
	 */
	public final void showCoverError() {
		if (connectionFailureLayout!=null) {
			if (connectionFailureMessage!=null) {
				connectionFailureMessage.setText("Internet connection error!");
			}
			try {
				Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
				connectionFailureLayout.setAnimation(slideIn);
				slideIn.setAnimationListener(new ArtworkShowListener(this));
				connectionFailureLayout.startAnimation(slideIn);
			} catch (Exception e) {
				if (connectionFailureLayout!=null) {
					connectionFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	@Override
	public boolean isPurchased() {
		return artwork!=null? artwork.isBuy : purchased;
	}
	
	@Override
	public Artwork getCurrentArtwork() {
		return artwork;
	}
	
	@Override
	public boolean isPremium() {
		return isPremium;
	}
	
	@Override
	public void onContentTouched(boolean isVisible) {
		if (!isVisible && (viewPager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE)!=0) {
			uiHidden = false;
		} else {
			uiHidden = true;
		}
		setUiVisible(!uiHidden);
	}
	
	@Override
	public final Object onRetainCustomNonConfigurationInstance() {
		return offlineMode || hybridMode? Ngomik.cachedImages: super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		if (adView!=null && !isPremium) {
			adView.destroy();
		}
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
    
	/**
	 * These static accessors let the listener and handler classes read and change this activity's
	 * private views and state.
	 */
	public static LinearLayout getPromptPanel(final ArtworkActivity instance) {
		return instance.connectionFailureLayout;
	}

	public static LinearLayout getDialogFailureLayout(final ArtworkActivity instance) {
		return instance.dialogFailureLayout;
	}

	public static RelativeLayout getDialogLoaderWrapper(final ArtworkActivity instance) {
		return instance.dialogLoaderWrapper;
	}

	/**
	 * Returns the same view as getDialogLoaderWrapper.
	 */
	public static RelativeLayout getCommentProgressView(final ArtworkActivity instance) {
		return instance.dialogLoaderWrapper;
	}

	public static Dialog getCommentDialog(final ArtworkActivity instance) {
		return instance.commentDialog;
	}

	/**
	 * Returns the same view as getLoaderWrapper.
	 */
	public static LinearLayout getLoadingOverlay(final ArtworkActivity instance) {
		return instance.loaderWrapper;
	}

	public static LinearLayout getLoaderWrapper(final ArtworkActivity instance) {
		return instance.loaderWrapper;
	}

	public static ProgressBar getProgressBar(final ArtworkActivity instance) {
		return instance.loadingProgress;
	}

	public static TextView getProgressText(final ArtworkActivity instance) {
		return instance.loadingText;
	}

	public static ImageView getCoverImage(final ArtworkActivity instance) {
		return instance.coverImage;
	}

	public static ReadChapterViewPager getViewPager(final ArtworkActivity instance) {
		return instance.viewPager;
	}

	public static ArtworkPagerAdapter getPagerAdapter(final ArtworkActivity instance) {
		return instance.pagerAdapter;
	}

	public static int getCurrentPage(final ArtworkActivity instance) {
		return instance.currentPage;
	}

	public static Artwork getArtwork(final ArtworkActivity instance) {
		return instance.artwork;
	}

	/**
	 * This setter and the similar ones below return the value they were given.
	 */
	public static boolean setOfflineImagesLoaded(final ArtworkActivity instance, boolean offlineImagesLoaded) {
		instance.offlineImagesLoaded = offlineImagesLoaded;

		return offlineImagesLoaded;
	}

	/**
	 * Lets archive-restore listeners build the offline pages once the images are in
	 * Ngomik.cachedImages.
	 */
	public static void showOfflineArtwork(final ArtworkActivity instance) {
		instance.showCachedPages();
	}

	public static void showHybridArtwork(final ArtworkActivity instance) {
		instance.showOfflinePages();
	}

	public static int getCommentPage(final ArtworkActivity instance) {
		return instance.commentPage;
	}

	/**
	 * Uses post-decrement, so it returns the page before the change. For example, a commentPage of
	 * 3 returns 3 and leaves 2.
	 */
	public static int decrementCommentPage(final ArtworkActivity instance) {
		return instance.commentPage--;
	}

	public static boolean setLoadingComments(final ArtworkActivity instance, boolean loadingComments) {
		instance.loadingComments = loadingComments;

		return loadingComments;
	}

	public static boolean isLoadingComments(final ArtworkActivity instance) {
		return instance.loadingComments;
	}

	public static boolean setLoadingChapter(final ArtworkActivity instance, boolean loadingChapter) {
		instance.loadingChapter = loadingChapter;

		return loadingChapter;
	}

	public static boolean setPostingComment(final ArtworkActivity instance, boolean postingComment) {
		instance.postingComment = postingComment;

		return postingComment;
	}

	public static String getResultData(final ArtworkActivity instance) {
		return instance.resultData;
	}

	public static String setResultData(final ArtworkActivity instance, String resultData) {
		instance.resultData = resultData;

		return resultData;
	}

	public static void addComments(final ArtworkActivity instance, JSONArray comments) {
		instance.appendComments(comments);
	}

	public static CommentAdapter getCommentAdapter(final ArtworkActivity instance) {
		return instance.commentAdapter;
	}

	/**
	 * Delegates to loadCommentPage, with the same rule about when a request is actually sent.
	 */
	public static void loadComments(final ArtworkActivity instance, String artworkId, int nextPage, boolean paginate) {
		instance.loadCommentPage(artworkId, nextPage, paginate);
	}

	public static void scheduleHideUiFromActivity(final ArtworkActivity instance, int delay) {
		instance.scheduleHideUi(delay);
	}

	public static ChapterPageListener getPurchaseCallback(final ArtworkActivity instance) {
		return instance.pageListener;
	}
}
