/*
 * Browses the NArtwork folder on external storage as a list. onCreate pushes the root onto
 * dirStack, and onResume lists the top directory. A click pushes a folder, goes up through the
 * back row, or hands a file to OfflineArtworkManager.restoreArchive. That call answers through the
 * OfflineArtworkListener and OfflineCallback methods here: onReady opens ArtworkActivity with an
 * offline copy, onCorrupt restarts the download, and the other outcomes show a toast.
 * handleBackPressed returns false when there is nothing to go up to, so the caller can handle Back
 * itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvelix.activity.ArtworkActivity;
import com.talvelix.activity.HomeActivity;
import com.talvelix.model.Artwork;

/**
 * Offline Artwork section: lists the folders and the .nga / .ngadownload files under NArtwork.
 * Folders are entered through a back stack of directories; Back returns to the parent folder.
 * Opening a file reports here: an abandoned .ngadownload restarts its download, every other failure
 * shows a toast and leaves the list open.
 */
public final class DownloadedArtworkFragment extends Fragment implements AdapterView.OnItemClickListener, OfflineArtworkListener, OfflineCallback {
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Label of the added first row shown below the root; a click on it goes up one folder.
	 */
	private static final String BACK_ITEM = "[ .. back]";

	// Directories entered, the root first. Each ends with "/".
	private StringStack dirStack = new StringStack();
	private OfflineListAdapter adapter;

	public static DownloadedArtworkFragment newInstance(int sectionNumber) {
		DownloadedArtworkFragment fragment = new DownloadedArtworkFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeActivity) activity).updateTitle(getArguments().getInt(ARG_SECTION_NUMBER));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed once per fragment instance: the external storage path followed by "/NArtwork/".
		dirStack.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NArtwork/");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new OfflineListAdapter(getActivity(), "");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read the folder so downloads finished meanwhile show up
		listDirectory((String) dirStack.lastElement());
	}

	/**
	 * Goes up one folder.
	 * @return false at the root folder
	 */
	public boolean handleBackPressed() {
		// When pop yields null the list is left unchanged, and false tells the caller that Back
		// was not consumed.
		String parent = dirStack.pop();
		if (parent != null) {
			listDirectory(parent);
			return true;
		}
		return false;
	}

	private void listDirectory(String dir) {
		adapter.clear();
		// More than one entry means the shown folder is below the root, so the back row comes
		// first.
		if (dirStack.size() > 1) {
			adapter.add(new OfflineItem(dir, BACK_ITEM, true));
		}
		// covers (*.png) and hybrid archives are skipped
		String[] names = OfflineArtworkManager.listArtworkFiles(dir);
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (OfflineArtworkManager.isDirectory(dir + names[i])) {
					// Folders get a trailing "/", so directory + name keeps every stack entry
					// ending in "/". For example, root/ and "series/" give root/series/.
					adapter.add(new OfflineItem(dir, names[i] + "/", true));
				} else if (OfflineArtworkManager.isNgaFile(dir + names[i])) {
					// Only entries that isNgaFile accepts are listed as files; anything else is
					// skipped.
					adapter.add(new OfflineItem(dir, names[i], false));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OfflineItem item = adapter.getItem(position);
		if (item.name.equals(BACK_ITEM)) {
			handleBackPressed();
		} else if (item.isFolder) {
			// Pushed before listing, so dirStack.size() > 1 adds the back row to the new folder.
			dirStack.add(item.directory + item.name);
			listDirectory(item.directory + item.name);
		} else {
			// .ngadownload files end in onStillDownloading or onCorrupt
			OfflineArtworkManager.restoreArchive(getActivity(), item.directory + item.name, this, true);
		}
	}

	@Override
	public final void onCanceled() {
		Toast.makeText(getActivity(), "Viewing offline artwork canceled!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onLoaded(Artwork artwork) {

	}

	@Override
	public final void onNotFound(String path) {
		Toast.makeText(getActivity(), "Offline artwork file not found!", Toast.LENGTH_LONG).show();
	}

	/**
	 * The file is a partial download that no task is writing any more: download it again, and have
	 * its row drawn anew so it follows the new download.
	 */
	@Override
	public final void onCorrupt(String path, String name) {
		// This fragment is passed as the callback for the resumed download's outcome.
		OfflineArtworkManager.resumeDownload(getActivity(), path, this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onReady(Artwork artwork) {
		// The pages are in Ngomik.cachedImages; the viewer opens in offline mode.
		Intent artworkViewIntent = new Intent(getActivity(), ArtworkActivity.class);
		// A copy of the loaded artwork is sent under "comic_offline".
		artworkViewIntent.putExtra("comic_offline", new Artwork(artwork));
		startActivity(artworkViewIntent);
	}

	@Override
	public final void onStillDownloading(String name) {
		Toast.makeText(getActivity(), "Still downloading offline artwork file!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onUnauthorized(String path) {
		Toast.makeText(getActivity(), "This is premium artwork and you are not authorized to view this!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onReadFailed(String path) {
		Toast.makeText(getActivity(), "Failed to read offline artwork file!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onInvalidFile() {
		Toast.makeText(getActivity(), "Offline artwork file corrupt! Can not resume the download.", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onAccessDenied() {
		Toast.makeText(getActivity(), "You are not authorized to resume downloading this artwork!", Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onFileNotFound() {
		Toast.makeText(getActivity(), "Offline artwork file not found!", Toast.LENGTH_LONG).show();
	}
}
