package unnamed;

import android.support.v4.app.Fragment;

/**
 * Marks a pager page that keeps the system UI shown (see ArtworkActivity.onPageSelected).
 */
public class NonFullscreenPageFragment extends Fragment {
}
