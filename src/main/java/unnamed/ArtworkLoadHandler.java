package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvelix.R;
import com.talvelix.activity.ArtworkActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of comment data, stores the merged results and drives the loader wrapper. The
 * chapter-loaded flag stays set while a request runs.
 */
public final class ArtworkLoadHandler extends JsonResponseHandler {

	final ArtworkActivity activity;

	public ArtworkLoadHandler(ArtworkActivity activity) { this.activity = activity; }

	/**
	 * All three failure paths undo the page step. The > 0 check keeps the page from going
	 * negative, e.g. 1 becomes 0 and 0 stays 0.
	 */
	@Override
	public final void onFailure(int statusCode, Throwable error, JSONObject data) {
		super.onFailure(statusCode, error, data);

		// Mark that loading has stopped
		ArtworkActivity.setLoadingComments(activity, false);

		// Return the page data to its normal data
		if (ArtworkActivity.getCommentPage(activity) > 0) {
			ArtworkActivity.decrementCommentPage(activity);
		}

		// Show the connection error
		activity.showConnectionError();
	}

	@Override
	public final void onFailure(String responseBody, Throwable error) {
		super.onFailure(responseBody, error);

		// Mark that loading has stopped
		ArtworkActivity.setLoadingComments(activity, false);

		// Return the page data to its normal data
		if (ArtworkActivity.getCommentPage(activity) > 0) {
			ArtworkActivity.decrementCommentPage(activity);
		}

		// Show the connection error
		activity.showConnectionError();
	}

	@Override
	public final void onFailure(Throwable error, JSONObject errorResponse) {
		super.onFailure(error, errorResponse);

		// Mark that loading has stopped
		ArtworkActivity.setLoadingComments(activity, false);

		// Return the page data to its normal data
		if (ArtworkActivity.getCommentPage(activity) > 0) {
			ArtworkActivity.decrementCommentPage(activity);
		}

		// Show the connection error
		activity.showConnectionError();
	}

	/**
	 * A missing "data" array is treated like a failure: the page is stepped back and the error is
	 * shown.
	 */
	@Override
	public final void onSuccess(JSONObject response) {
		// Results are stored even when the comment dialog is closed; only adding to the list needs
		// it open.
		try {
            // Get array data list
            final JSONArray comments = response.getJSONArray("data");

            // Save the current result data
            try {
                // Null or blank stored data is reset to an empty array so the JSONArray parse
                // below does not fail.
                if (ArtworkActivity.getResultData(activity) == null || ArtworkActivity.getResultData(activity).trim().equals("")) {
                    ArtworkActivity.setResultData(activity, new JSONArray().toString());
                }

                // Appends the new page to everything loaded so far. A merge error is ignored and
                // the page is still shown.
                ArtworkActivity.setResultData(activity, CommonUtils.mergeJsonArrays(new JSONArray(ArtworkActivity.getResultData(activity)), comments).toString());
                } catch (Exception e) {}

            // Only load the data if necessary
            if (ArtworkActivity.getCommentDialog(activity).isShowing()) {
                // Load comment list
                ArtworkActivity.addComments(activity, comments);
                }
		} catch (JSONException e) {
			e.printStackTrace();

			// Reduce the page data if twe get invalid result
			if (ArtworkActivity.getCommentPage(activity) > 0) {
				ArtworkActivity.decrementCommentPage(activity);
            }

			// Notify show failure status
			activity.showConnectionError();
		}
	}

	/**
	 * The listener is set before starting so onAnimationStart can show the wrapper. With the
	 * dialog closed, the animation is attached but not started.
	 */
	@Override
	public final void onStart() {
		// Show the progress indicator
		activity.setProgressBarIndeterminateVisibility(true);

		// Mark that loading is running
		ArtworkActivity.setLoadingComments(activity, true);

		try {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
            ArtworkActivity.getDialogLoaderWrapper(activity).setAnimation(animation);
            animation.setAnimationListener(new ShowOnSlideInListener(this));
           
            if (ArtworkActivity.getCommentDialog(activity).isShowing()) {
               // Run the slide in animation of the loader layout
                ArtworkActivity.getDialogLoaderWrapper(activity).startAnimation(animation);
               }
		} catch (Exception e) {
			// If the animation cannot be loaded, the wrapper is shown directly, still only for an
			// open dialog.
			if (ArtworkActivity.getCommentDialog(activity).isShowing()) {
                ArtworkActivity.getDialogLoaderWrapper(activity).setVisibility(View.VISIBLE);
            }
		}
	}

	/**
	 * Clears the running flag so the scroll loader may fetch again; the wrapper hides at the end
	 * of the slide-out.
	 */
	@Override
	public final void onFinish() {
		// Mark that loading has stopped
		ArtworkActivity.setLoadingComments(activity, false);

		// Hide the loader progress
		activity.setProgressBarIndeterminateVisibility(false);

		try {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            ArtworkActivity.getDialogLoaderWrapper(activity).setAnimation(animation);
            animation.setAnimationListener(new HideOnSlideOutListener(this));
           
            if (ArtworkActivity.getCommentDialog(activity).isShowing()) {
               // Run animation of the loader layout and hide it after the animation
                ArtworkActivity.getDialogLoaderWrapper(activity).startAnimation(animation);
               }
		} catch (Exception e) {
			// The fallback hides the wrapper at once when the animation fails.
			if (ArtworkActivity.getCommentDialog(activity).isShowing()) {
                ArtworkActivity.getDialogLoaderWrapper(activity).setVisibility(View.GONE);
            }
		}
	}

}
