/*
 * newInstance stores the drawer section number, which onAttach passes to HomeActivity for the
 * title. onCreateView seeds both check boxes from appSettings before it attaches the listener, so
 * the initial setChecked writes nothing. Each later toggle writes its key at once with commit.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.talvelix.R;
import com.talvelix.activity.HomeActivity;
import com.talvelix.app.Ngomik;

/**
 * The settings section: two check boxes kept in the app settings. Preloading keeps the neighbouring
 * pages of an artwork loaded; the other hides the drawer's extra view (the point line).
 */
public final class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private CompoundButton preloadCheckBox = null;
	private CompoundButton hideExtraViewCheckBox = null;

	/**
	 * The section number travels in the arguments bundle, so it survives the framework recreating
	 * the fragment.
	 */
	public static SettingsFragment newInstance(int sectionNumber) {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();

		args.putInt("section_number", sectionNumber);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The host must be a HomeActivity; any other activity makes the cast throw ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		((HomeActivity)activity).updateTitle(getArguments().getInt("section_number"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View settingsView = inflater.inflate(R.layout.fragment_settings, container, false);

		preloadCheckBox = (CompoundButton)settingsView.findViewById(R.id.settings_preload);
		// setChecked comes before setOnCheckedChangeListener; in the reverse order, seeding would
		// fire onCheckedChanged and write the value back.
		preloadCheckBox.setChecked(Ngomik.appSettings.isPreloadEnabled());
		preloadCheckBox.setOnCheckedChangeListener(this);

		hideExtraViewCheckBox = (CompoundButton)settingsView.findViewById(R.id.settings_hide_extra);
		hideExtraViewCheckBox.setChecked(Ngomik.appSettings.isExtraViewHidden());
		hideExtraViewCheckBox.setOnCheckedChangeListener(this);

		return settingsView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The sender is matched by reference against the two stored boxes, and any other button is
		// ignored.
		if (buttonView == preloadCheckBox) {
			Ngomik.appSettings.preferences.edit().putBoolean("preload_pages", isChecked).commit();
		}
		else if (buttonView == hideExtraViewCheckBox) {
			Ngomik.appSettings.preferences.edit().putBoolean("hide_extra_view", isChecked).commit();
		}
	}
}
