/*
 * Opens a saved artwork file off the UI thread and rebuilds an Artwork from it, checking the
 * shared OfflineArtworkManager.isLoading flag between steps so a cancel stops the read. A
 * .ngadownload path is reported, not read. For a finished file it checks the marker, decrypts the
 * info block, checks the owner, skips the cover block, and copies each page block into a numbered
 * cache file that Ngomik.cachedImages points at. Results return through Resume* runnables, each
 * acting only while isLoading is true.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;
import com.talvelix.model.ArtworkImages;

import java.io.File;
import java.util.ArrayList;

final class OfflineLoadTask implements Runnable {
	final String path;
	final boolean notifyLoaded;
	
	private Activity activity;
	final ProgressDialog progressDialog;
	final OfflineArtworkListener listener;

	/**
	 * notifyLoaded decides whether onLoaded is sent before the pages are copied;
	 * ResumeNotifyFinished dismisses the dialog only when it is false.
	 */
	OfflineLoadTask(String path, final Activity activity, final ProgressDialog progressDialog, final OfflineArtworkListener listener, boolean notifyLoaded) {
		this.path = path;
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.listener = listener;
		this.notifyLoaded = notifyLoaded;
	}

	@Override
	public final void run() {
		String path = this.path;
		String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NArtwork/.cache/";
		
		Object[] streams = null;
		try {
			File tempFolder = OfflineArtworkManager.createDirectory(tempDir, false);
			
			byte[] bytes = null;
			
			if (OfflineArtworkManager.isNgaDownloadFile(this.path)) {
				// E.g. ".../NArtwork/Dawn.ngadownload" gives the name "Dawn".
				String name = CommonUtils.replaceText(path.substring(path.lastIndexOf('/') + 1), ".ngadownload", "");
				this.activity.runOnUiThread(new ResumeNotifyDownloading(this, name));
				return;
			}
			else {
				File file = new File(this.path);
				long fileSize = file.length();
				streams = OfflineArtworkManager.openStreams(file);
				
				// NGAV1 .. -5
				bytes = OfflineArtworkManager.readStreamBytes(streams, 5);
				if(new String(bytes).equals("NGAV1")) {
					// pos counts the bytes consumed so far: 5 for the marker plus 8 for the length
					// field.
					long pos = 13; // 8 dgn .. 5
					
					// NGA -8
					bytes = OfflineArtworkManager.readStreamBytes(streams, 8);
					// Rejects negative lengths and lengths past the end of the file before a
					// buffer is read; e.g. with fileSize 1000 and pos 13, any length over 987
					// fails.
					int len = checkedLength(OfflineArtworkManager.parseLeadingZeroInt(new String(bytes)), pos, fileSize);
					bytes = OfflineArtworkManager.readStreamBytes(streams, len);
					pos += len;

					// The fields arrive in the order the downloader wrote them. A short record
					// throws on a missing index and ends in the failure path.
					String[] infos = CommonUtils.splitText(new String(OfflineArtworkManager.decryptAes(bytes)), "\\|");
					
					// Check User Identity
					String idp = infos[0];
					
					// Check Valid Version
					int ver = 0;
					
					try {
						// A field that does not parse gives ver 0, which skips the owner check
						// below.
						ver = Integer.parseInt(infos[10]);
					}
					catch (Exception e) {
						ver = 0;
					}
					
					Artwork artwork = new Artwork();

					// For another user's file the streams are closed here, because the return
					// skips the catch, and the result is reported as unauthorized.
					if (ver == 0 || (ver > 0 && idp.equals(Ngomik.userSession.getUserId()))) {
						artwork.artworkId = infos[1];
						artwork.title = infos[2];
						artwork.note = infos[3];
						artwork.authorName = infos[4];
						
						try {
							artwork.viewCount = Integer.parseInt(infos[5]);
						}
						catch (Exception e) {
							artwork.viewCount = 0;
						}
						
						try {
							artwork.thumbCount = Integer.parseInt(infos[6]);
						}
						catch (Exception e) {
							artwork.thumbCount = 0;	
						}
						
						try {
							artwork.commentCount = Integer.parseInt(infos[7]);
						}
						catch (Exception e) {
							artwork.commentCount = 0;	
						}
						
						artwork.price = infos[8];
						
						try {
							artwork.imageCount = Integer.parseInt(infos[9]);
						}
						catch (Exception e) {
							artwork.imageCount = 0;	
						}
						
						artwork.created = infos[10];
						artwork.permalink = infos[11];
						artwork.thumbnailUrl = infos[12];
						// isBuy is always set to true for an artwork read from disk.
						artwork.isBuy = true;

						if (infos[13]!=null) {	
							String[] imageUrls = CommonUtils.splitText(infos[13], "\\,");
							if (imageUrls != null && imageUrls.length>0) {
								int count = imageUrls.length;
								ArrayList<ArtworkImages> images = new ArrayList<ArtworkImages>(count);
								// Pages are numbered from 1 and linked as link#n; e.g. the third
								// page gets id "3" and a link ending in "#3".
								for (int i = 0; i < count; i++) {
									images.add(i, new ArtworkImages("" + (i + 1), artwork.artworkId,
											"" + (i + 1), "", "", imageUrls[i], artwork.getLink() + "#"
													+ (i + 1)));
								}
								artwork.images = images;
							}
						}

						if (infos[14]!=null) {
							artwork.authorId = infos[14];
						}
						
						if (infos[15]!=null) {
							artwork.authorAvatar = infos[15];
						}
					}
					else {
						OfflineArtworkManager.closeStreams(streams);
						System.gc();
						this.activity.runOnUiThread(new ResumeNotifyFormatError(this));
						return;
					}
					
					if (!OfflineArtworkManager.isLoading) {
						throw new Exception("Read offline comic canceled!");
					}

					if (artwork.images == null || artwork.images.isEmpty()) {
						throw new Exception("Read offline comic canceled because null pages !");
					}

					// Set Artwork and Slider Image					
					int pageCount = artwork.images.size();
					
					// The global page cache is replaced, sized to this artwork, before onLoaded;
					// its slots are filled below.
					Ngomik.cachedImages = new ArtworkImages[pageCount];
					
					// Send Artwork and Slider to UI
					if(this.notifyLoaded) {
						this.activity.runOnUiThread(new ResumeNotifyLoaded(this, artwork));
					}
					
					// Read Page and Fill Slider
					System.gc();
					
					// NGA .. -8
					bytes = OfflineArtworkManager.readStreamBytes(streams, 8);
					// The cover block is read and discarded. Its length is checked against pos + 8
					// because pos is advanced only afterwards.
					len = checkedLength(OfflineArtworkManager.parseLeadingZeroInt(new String(bytes)), pos + 8, fileSize);
					bytes = OfflineArtworkManager.readStreamBytes(streams, len);
					pos += 8 + len;
					// --------------------------------
					
					if (!OfflineArtworkManager.isLoading) {
						throw new Exception("Read offline comic canceled!");
					}
					
					System.gc();
					
					int[] positions = new int[pageCount];
					
					for (int i = 0; i < pageCount; i++) {
						System.gc();
						Ngomik.cachedImages[i] = artwork.images.get(i);
						Ngomik.cachedImages[i].imageBytes = null;
						
						positions[i] = (int) pos;
						
						// READ COMIC
						bytes = OfflineArtworkManager.readStreamBytes(streams, 8);
						pos += 8;
						
						// Each page record is an 8-byte length followed by that many bytes.
						len = checkedLength(OfflineArtworkManager.parseLeadingZeroInt(new String(bytes)), pos, fileSize);
						
						bytes = OfflineArtworkManager.readStreamBytes(streams, len);
						pos += len;
						
						String filename = "l" + i;
						
						// The bytes go to cache file "l" + i still encrypted, replacing any file
						// from an earlier open.
						OfflineArtworkManager.deleteFile(tempDir + filename);
						
						File pageFile = OfflineArtworkManager.createFile(tempFolder, filename, false);
						OfflineArtworkManager.appendBytes(pageFile, bytes);
						
						Ngomik.cachedImages[i].label = tempDir + filename;
						Ngomik.cachedImages[i].imageBytes = null;
						
						bytes = null;
						
						// Cancel is checked after every page, so a cancel leaves the earlier cache
						// files in place.
						if (!OfflineArtworkManager.isLoading) {
							throw new Exception("Read offline comic canceled!");
						}
					}
					
					// Send Finish
					OfflineArtworkManager.closeStreams(streams);
					
					this.activity.runOnUiThread(new ResumeNotifyFinished(this, artwork));
					System.gc();
				}
				else {
					// A file without the marker ends in the failure path through this exception.
					throw new Exception("Error Format !!!");
				}
			}
		}
		catch (Exception e) {
			// Every exception lands here, the cancel ones included. After a cancel isLoading is
			// already false, so ResumeNotifyFailed reports nothing.
			OfflineArtworkManager.closeStreams(streams);
			System.gc();
			this.activity.runOnUiThread(new ResumeNotifyFailed(this));
		}
	}

	/**
	 * A length must fit in the fileSize - pos bytes that remain; otherwise the format exception
	 * routes the load to the failure report.
	 */
	private static int checkedLength(int len, long pos, long fileSize) throws Exception {
		if (len < 0 || len > fileSize - pos) {
			throw new Exception("Error Format !!!");
		}
		return len;
	}
}
