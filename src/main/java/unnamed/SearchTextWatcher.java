/*
 * Text watcher that keeps the send button and the keyboard action in step with the input field.
 * Empty text hides and disables the button and removes the enter action; any text shows and
 * enables it and sets the send action.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talvelix.activity.ArtworkActivity;

public final class SearchTextWatcher implements TextWatcher {

    private ImageButton button;
    private EditText text;

    /**
     * The activity argument is accepted but not stored.
     */
    public SearchTextWatcher(ArtworkActivity activity, ImageButton button, EditText text) {
    	this.button = button;
    	this.text = text;
    }

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void afterTextChanged(Editable s) {
    	// Null counts as empty, and a single typed character is enough to enable sending.
    	if (s == null || s.length() == 0) {
    		button.setVisibility(View.GONE);
    		button.setEnabled(false);
    		text.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    	} else {
    		button.setVisibility(View.VISIBLE);
    		button.setEnabled(true);
    		text.setImeOptions(EditorInfo.IME_ACTION_SEND);
    	}
	}

}
