/*
 * Downloads one artwork into an offline file under NArtwork on external storage, running off the
 * UI thread and posting every toast and progress change through runOnUiThread. The file's full
 * path is registered in the shared Ngomik.downloads map. A .ngadownload file then receives a
 * header with an encrypted info block, an encrypted cover block, one encrypted block per page and
 * an end marker, and is renamed to .nga. OfflineLoadTask reads the same layout back. On failure
 * the map entry is dropped, unless another run owns it, and an error toast is shown.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;

import com.talvelix.R;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;

import java.io.File;

final class ArtworkDownloadTask implements Runnable {
	private boolean	overwrite;

	/**
	 * Package-visible because the toast and finish runnables read the activity and the artwork
	 * title.
	 */
	final Artwork	artwork;
	final Activity	activity;

	private HttpDownloader	fetcher;

	/**
	 * The fetcher is used only for the cover; pages are fetched through HttpDownloader.openStream
	 * directly.
	 */
	ArtworkDownloadTask(Artwork artwork, boolean overwrite, Activity activity, HttpDownloader fetcher) {
		this.artwork = artwork;
		this.overwrite = overwrite;
		this.activity = activity;
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NArtwork/";
		// The characters . , : / and \ become spaces so the title works as one file name; e.g.
		// "Vol.1: Dawn" gives "Vol 1  Dawn". Titles that differ only in those characters share the
		// same files.
		String token = artwork.title.replace(".", " ").replace(",", " ").replace(":", " ").replace("/", " ").replace("\\", " ")
				.trim();
		String downloadFile = token + ".ngadownload";
		String finishFile = token + ".nga";

		try {
			// The key is the full path of the .ngadownload file. If it is already present, another
			// run is writing it, and the catch block leaves that entry alone.
			if (Ngomik.downloads.containsKey(dir + downloadFile)) {
				throw new Exception("Current artwork downloading still in progress !");
			}

			// Check and Create Directory
			File rootDir = OfflineArtworkManager.createDirectory(dir, false);

			// Create file
			if (overwrite) {
				// With overwrite set, both the partial and the finished file are removed first, so
				// the finished-file check below passes.
				OfflineArtworkManager.deleteFile(dir + downloadFile);
				OfflineArtworkManager.deleteFile(dir + finishFile);
			}
			// The catch block matches this exact message and shows it as is.
			if (OfflineArtworkManager.fileExists(dir + finishFile)) {
				throw new Exception("Current artwork had downloaded before ! See your comic collection.");
			}

			File downloadingFile = OfflineArtworkManager.createFile(rootDir, downloadFile, false);

			// Registering before any page is written lets ResumeNotifyDownloading tell a live
			// download from a leftover partial file by this key.
			Ngomik.downloads.put(dir + downloadFile, new DownloadTask(dir + downloadFile));
			this.activity.runOnUiThread(new ShowStartToast(this));

			// Count Max Page
			byte[] bytes = null;
			// A null image list counts as zero pages, so the page loop, which divides by len,
			// never runs.
			int len = artwork.images == null ? 0 : artwork.images.size();

			// Info
			String imagesUri = "";
			// Commas and pipes are stripped because the info record separates fields with | and
			// URLs with ,; e.g. URLs a and b give "a,b".
			for (int i = 0; i < len; i++) {
				imagesUri += artwork.images.get(i).getImageUrl().replace(",", "").replace("|", "");
				if (i != len - 1)
					imagesUri += ",";
			}

			String userId = Ngomik.userSession.getUserId();
			// Field order is fixed and OfflineLoadTask reads fields by index: 0 user id, 1 artwork
			// id, 2 title, 3 note, 4 author, 5 views, 6 thumbs, 7 comments, 8 price, 9 image
			// count, 10 created, 11 link, 12 thumbnail, 13 URL list, 14 author id, 15 avatar.
			StringBuilder info = new StringBuilder().append(userId).append("|").append(artwork.artworkId).append("|")
					.append(CommonUtils.replaceText(artwork.title, "|", "")).append("|")
					.append(CommonUtils.replaceText(artwork.note, "|", "")).append("|")
					.append(CommonUtils.replaceText(artwork.authorName, "|", "")).append("|")
					.append(artwork.viewCount).append("|").append(artwork.thumbCount).append("|")
					.append(artwork.commentCount).append("|").append(artwork.price).append("|")
					.append(artwork.imageCount).append("|").append(artwork.created).append("|")
					.append(CommonUtils.replaceText(artwork.getLink(), "|", "")).append("|")
					.append(CommonUtils.replaceText(artwork.thumbnailUrl, "|", "")).append("|").append(imagesUri)
					.append("|").append(artwork.authorId).append("|").append(artwork.authorAvatar);

			byte[] infoBytes = OfflineArtworkManager.encryptAes(info.toString().getBytes());

			// The header is the 5-byte "NGAV1" marker followed by the encrypted info length, which
			// the loader reads back as an 8-byte field.
			OfflineArtworkManager.appendBytes(downloadingFile, ("NGAV1" + OfflineArtworkManager.formatPaddedInt(infoBytes.length)).getBytes());
			OfflineArtworkManager.appendBytes(downloadingFile, infoBytes);
			this.activity.runOnUiThread(new MarkDownloadStarted(this, dir, downloadFile));

			// Get series logo to save
			this.fetcher.request(artwork.thumbnailUrl, null, 0);

			bytes = this.fetcher.getResponseBytes();

			if (this.fetcher.connection != null) {
				this.fetcher.connection.disconnect();
				this.fetcher.connection = null;
			}

			// A response of 20 bytes or fewer counts as failed and the bundled logo is stored
			// instead, so the cover block is always written.
			if (bytes != null && bytes.length > 20) {
				byte[] encBytes = OfflineArtworkManager.encryptAes(bytes);
				OfflineArtworkManager.appendBytes(downloadingFile, OfflineArtworkManager.formatPaddedInt(encBytes.length)
						.getBytes());
				OfflineArtworkManager.appendBytes(downloadingFile, encBytes);

				// series.png holds the unencrypted cover and is written only by the first download
				// into this folder.
				if(!OfflineArtworkManager.fileExists(dir + "series.png")) {
					OfflineArtworkManager.appendBytes(OfflineArtworkManager.createFile(rootDir, "series.png", false), bytes);
				}
			}
			else {
				byte[] encBytes = OfflineArtworkManager.encryptAes(OfflineArtworkManager.readLogoBytes(this.activity, null, R.drawable.ic_logo));
			    OfflineArtworkManager.appendBytes(downloadingFile, OfflineArtworkManager.formatPaddedInt(encBytes.length).getBytes());
			    OfflineArtworkManager.appendBytes(downloadingFile, encBytes);
			}

			this.activity.runOnUiThread(new MarkDownloadExtracted(this, dir, downloadFile));

			// Save Page

			for (int i = 0; i < len; i++) {
				// A blank URL writes no block but still advances progress.
				if (!artwork.images.get(i).getImageUrl().trim().equals("")) {
					bytes = null;

					bytes = HttpDownloader.readStream(HttpDownloader.openStream(artwork.images.get(i).getImageUrl().trim(), null));

					// A page of 20 bytes or fewer aborts the whole download. The partial file
					// stays on disk, but its map entry is removed in the catch block.
					if (bytes == null || bytes.length <= 20)
						bytes = null;

					if (bytes == null) {
						throw new Exception("Error when download artwork !");
					}

					byte[] encBytes = OfflineArtworkManager.encryptAes(bytes);
					OfflineArtworkManager.appendBytes(downloadingFile,
							OfflineArtworkManager.formatPaddedInt(encBytes.length).getBytes());
					OfflineArtworkManager.appendBytes(downloadingFile, encBytes);
				}

				int prog = 0;

				try {
					DownloadTask task = Ngomik.downloads.get(dir + downloadFile);
					// Each page adds 90/len, using integer division, to the value stored in the
					// map. E.g. 4 pages starting from 10 give 32, 54, 76 and 98 when each update
					// lands before the next read; more than 90 pages add 0. A missing entry throws
					// here and the step reports 0.
					prog = task.progress + (90/len);
				}
				catch (Exception ex) {
					prog = 0;
				}

				this.activity.runOnUiThread(new UpdateDownloadProgress(this, dir, downloadFile,  prog));
			}

			// The rename to .nga happens only after this end marker is appended.
			OfflineArtworkManager.appendBytes(downloadingFile, "NGAEND".getBytes());

			// FINISH
		    OfflineArtworkManager.renameFile(downloadingFile, new File(rootDir, finishFile));
			this.activity.runOnUiThread(new FinishDownloadTask(this, dir, downloadFile));
		    
		} catch (Exception e) {
			// The in-progress case is recognised only by its exact message text, so both strings
			// must stay identical.
			boolean inprogress = e.getMessage() != null
								 && 
								 e.getMessage().equals("Current artwork downloading still in progress !");

			// The download already running keeps its entry
			if (!inprogress) {
				Ngomik.downloads.remove(dir + downloadFile);
			}

            // Any other error is wrapped with the title and the exception message, which prints as
            // "null" when absent.
            String message = "Download Error : " +
            				    (
								 (e.getMessage() != null 
								 	&& 
								 e.getMessage().equals("Current artwork had downloaded before ! See your comic collection."))
								 ?
								 "Current artwork had downloaded before ! See your comic collection."
								 :
								 "Error when download artwork '" + artwork.title + "' (" + e.getMessage() + ") ! Try again later."
								);
			
			this.activity.runOnUiThread(new ShowErrorToast(this, message));
		}

		System.gc();
	}
}
