/*
 * Reads, writes and restores encrypted offline artwork files. Images and archive headers are
 * decrypted by decryptAes with the shared static key. Files are opened with openStreams, read with
 * readStreamBytes and closed with closeStreams. resumeDownload parses an "NGAV1" header into an
 * Artwork and hands it to downloadArtwork, which starts an ArtworkDownloadTask on a new thread.
 * restoreArchive sets the shared isLoading flag, clears Ngomik.cachedImages and runs an
 * OfflineLoadTask behind a cancelable progress dialog. Most helpers swallow I/O failures and
 * report them by returning null or false.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.talvelix.R;
import com.talvelix.app.Ngomik;
import com.talvelix.model.Artwork;
import com.talvelix.model.ArtworkImages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Offline artwork manager.
 */

public final class OfflineArtworkManager {
	// placeholder key (24 bytes)
	private static byte[] aesKey = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Set to true by restoreArchive before its load thread starts; this class only ever sets it to
	 * true.
	 */
	public static boolean isLoading = false;
	
	/**
	 * Load encrypted drawable.
	 * @return artwork drawable
	 */

	public static BitmapDrawable loadEncryptedDrawable(Context context, String name) {
		// Returns null when the file is missing or when reading, decrypting or decoding throws.
		BitmapDrawable drawable = null;
		
		try {
	        if (fileExists(name)) {
	        	File thumbFile = new File(name);
	        	Object[] streams = openStreams(thumbFile);
		        int imgLength = (int) thumbFile.length();
		        byte[] encImg = readStreamBytes(streams, imgLength);
	        	// A failed decryption yields null, which makes the decode below throw; the catch
	        	// then leaves drawable null.
	        	encImg = decryptAes(encImg);
	        	closeStreams(streams);
	        	drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(encImg, 0, encImg.length));
	        }
	    } catch (Exception e) {}
		
		return drawable;
	}	
	
	/**
	 * Create a file.
	 * @return file instance
	 */

	public static File createFile(File dir, String file, boolean isTempFile) {
		// createNewFile does nothing if the file already exists, and any failure still returns the
		// File object, so a non-null result does not prove the file exists on disk.
		File newFile = null;
		
		try {
			newFile = new File(dir, file);
			newFile.createNewFile();
		} catch (Exception _e) {}
		
		return newFile;
	}	
	
	/**
	 * Create a directory.
	 * @return file instance
	 */

	public static File createDirectory(String dir, boolean isTempDir) {
		// mkdirs also creates missing parents and reports failure by returning false rather than
		// throwing, so the File is returned either way.
		File directory = null;
		
		try {
			directory = new File(dir);
			directory.mkdirs();
		} catch (Exception _e) {}
		
		return directory;
	}	
	
	/**
	 * Format number with leading zeros.
	 * @return formatted number
	 */

	public static String formatPaddedInt(int num) {
		// Pads to eight digits, the width of the length field read in resumeDownload; 345 becomes
		// "00000345", numbers of 10000000 or more are left as they are, and a negative such as -5
		// becomes "0000000-5".
		String zNum = num + "";
		
		if (num < 10) 
			zNum = "0000000" + zNum;
		else if (num < 100) 
			zNum = "000000" + zNum;
		else if (num < 1000) 
			zNum = "00000" + zNum;
		else if (num < 10000) 
			zNum = "0000" + zNum;
		else if (num < 100000) 
			zNum = "000" + zNum;
		else if (num < 1000000) 
			zNum = "00" + zNum;
		else if (num < 10000000) 
			zNum = "0" + zNum;
		
		return zNum;
	}	
	
	/**
	 * Downloads the artwork.
	 */

	public static void downloadArtwork(Activity activity, Artwork artwork, boolean overwrite, ArtworkCallback listener) {
		// Null arguments return silently without calling the listener; the listener itself is not
		// null-checked.
		if (activity == null || artwork == null) return;
		
		// The storage flags are static fields on Ngomik and are checked before the artwork
		// content.
		if (!Ngomik.isStorageAvailable || !Ngomik.isStorageWritable) listener.onStorageUnavailable();
		else {
			if (artwork == null || artwork.images == null || artwork.images.isEmpty()) listener.onChapterCorrupt();
			else {
		    	// The download runs on a new plain thread with overwrite passed through, and this
		    	// method returns immediately.
		    	new Thread(new ArtworkDownloadTask(artwork, overwrite, activity, new HttpDownloader())).start();
			}
		}
	}	
	
    /**
     * Resume an offline artwork download.
     */

	public static void resumeDownload(Activity activity, String filepath, OfflineCallback listener) {
		// Each failure is reported through the listener: onFileNotFound, onInvalidFile or
		// onAccessDenied.
		if (activity == null || filepath == null) return;
		
		if (fileExists(filepath)) {
			String [] info = null;
			
	        try {
	        	// file layout: "NGAV1" tag, 8-digit info length, then the encrypted "|"-separated info
	        	File file = new File(filepath);
		        // Reads the whole file into memory before any part of the header is checked.
		        byte[] fileBytes = readFileBytes(file);
		        // Bytes 0-4 hold the five-character tag.
		        byte[] ngaTag = CommonUtils.copyBytes(fileBytes, 0, 4);
				
				if (!(new String(ngaTag).equals("NGAV1"))) throw new Exception();
				
				// Bytes 5-12 hold eight ASCII digits, the width formatPaddedInt produces;
				// "00000256" gives 256, so the encrypted info spans bytes 13 through 268.
				byte[] lengthBytes = CommonUtils.copyBytes(fileBytes, 5, 12);
				int artworkInfoByteLength = parseLeadingZeroInt(new String(lengthBytes));
				byte[] infoByte = CommonUtils.copyBytes(fileBytes, 13, 13 + artworkInfoByteLength -1);
				// If decryption fails, decryptAes returns null and new String(null) throws, so
				// info stays null and onInvalidFile is reported.
				info = CommonUtils.splitText(new String(decryptAes(infoByte)), "\\|");
	        } catch (Exception e) {}
	        
	        if (info == null) 
				listener.onInvalidFile();
	        else {
	        	// Fields are positional, with indexes 0 through 15 read; only the number parses
	        	// are guarded, so a shorter field list throws out of this method.
	        	String authorId = info[0];
	        	
				int artworkExpiryDuration = 0;
				try {artworkExpiryDuration = Integer.parseInt(info[10]);} catch (Exception e) {}
	        	// Access is refused when field 10 parses to a negative value, or to a positive
	        	// value while the author id differs from Ngomik.currentUser.id; zero or an
	        	// unparseable value skips the check. For example 0 is allowed, -3 is denied, and 5
	        	// with another author is denied.
	        	if (artworkExpiryDuration != 0 && (artworkExpiryDuration <= 0 || !authorId.equals(Ngomik.currentUser.id)))
	        		listener.onAccessDenied();
	        	else {
	        		Artwork artwork = new Artwork();
					artwork.artworkId = info[1];
					artwork.title = info[2];
					artwork.note = info[3];
					artwork.authorName = info[4];
		        	
					// Counts that can't be parsed fall back to 0.
					try {artwork.viewCount = Integer.parseInt(info[5]);} catch (Exception e) {artwork.viewCount = 0;}
					try {artwork.thumbCount = Integer.parseInt(info[6]);} catch (Exception e) {artwork.thumbCount = 0;}
					try {artwork.commentCount = Integer.parseInt(info[7]);} catch (Exception e) {artwork.commentCount = 0;}

					artwork.price = info[8];
					
					try {artwork.imageCount = Integer.parseInt(info[9]);} catch (Exception e) {artwork.imageCount = 0;}
					
					artwork.created = info[10];
					artwork.permalink = info[11];
					artwork.thumbnailUrl = info[12];
					// Restored artworks are always marked as bought.
					artwork.isBuy = true;
					
					if (info[13] != null) {
						// Field 13 holds comma-separated image URLs; each becomes an ArtworkImages
						// numbered from 1, linked as the artwork link plus "#" and that number. An
						// empty field still yields one empty URL, because the split keeps it.
						String[] imageUrls = CommonUtils.splitText(info[13], "\\,");
						
						if (imageUrls != null && imageUrls.length > 0) {
							int len = imageUrls.length;
					        ArrayList<ArtworkImages> images = new ArrayList<ArtworkImages>(len);
					        for (int i = 0; i < len; i++) 
					        	images.add(new ArtworkImages((i + 1) + "", artwork.artworkId, (i + 1) + "", "", "", imageUrls[i], artwork.getLink() + "#" + (i + 1)));
					        artwork.images = images;
						}
					}
					
					if (info[14] != null) artwork.authorId = info[14];
					if (info[15] != null) artwork.authorAvatar = info[15];
					
					// Both parsed images and a positive image count are needed. The resumed
					// download always overwrites and reports to an OfflineArtworkOpener, not to
					// the caller's listener.
					if (artwork.images == null || artwork.imageCount <= 0) 
						listener.onInvalidFile();
					else
						downloadArtwork(activity, artwork, true, new OfflineArtworkOpener(activity, artwork));
	        	}
	        }
		} else 
			listener.onFileNotFound();
	}	
	
	/**
	 * Open offline viewer.
	 */

	public static void restoreArchive(Activity activity, String filepath, OfflineArtworkListener listener, boolean isDownloaded) {
		if (activity == null || filepath == null) return;
		
		if (fileExists(filepath)) {
			// The flag is set and the image cache cleared before the thread starts, so both are in
			// place while the load runs.
			isLoading = true;
			Ngomik.cachedImages = null;
	    	// The dialog is indeterminate and cancelable; cancelling goes to a
	    	// ViewerCancelListener wrapping the caller's listener.
	    	ProgressDialog myProgressDialog = ProgressDialog.show(activity, "Loading Offline Artwork", "Please wait until artwork viewed ...", true, true, new ViewerCancelListener(listener));
	    	new Thread(new OfflineLoadTask(filepath, activity, myProgressDialog, listener, false)).start();
		} else 
			listener.onNotFound(filepath);
	}	
	
	/**
	 * Rename file.
	 */

	public static void renameFile(File source, File dest) {
		try {
			// The boolean result of renameTo is not returned, so callers cannot tell whether the
			// rename happened.
			if (source.exists()) 
				source.renameTo(dest);
		} catch (Exception e) {}
	}	
	
	/**
	 * Append byte to a file.
	 */

	public static void appendBytes(File file, byte[] bytes) throws IOException {
	    BufferedOutputStream bsOut = null;
	    
	    try {
	        // Opens in append mode, so each call adds to the end of the file; the finally block
	        // closes the stream even when the write throws, and the IOException still reaches the
	        // caller.
	        if (!file.exists()) file.createNewFile();
	        bsOut = new BufferedOutputStream(new FileOutputStream(file, true));  
	        bsOut.write(bytes, 0, bytes.length);
	        bsOut.flush();
	    } finally {
	        try {if (bsOut != null) bsOut.close();} catch (IOException ex) {}
	    }
	}		
	
	/**
	 * Close opened streams.
	 */

	public static void closeStreams(Object[] streams) {
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		
		try {
			// The array layout is [FileInputStream, BufferedInputStream], as built by openStreams;
			// the buffered stream is closed before the underlying one, and any exception during
			// closing is ignored.
			fin = (FileInputStream) streams[0];
			bin = (BufferedInputStream) streams[1];
		} catch (Exception e) {}
		finally {
			try {
				if (bin != null) bin.close();
				if (fin != null) fin.close();
			} catch (Exception _e) {}
		}
	}
	
	/**
	 * Get file bytes.
	 * @return file bytes
	 */

	private static byte[] readFileBytes(File file) {
		BufferedInputStream bsIn = null;
		FileInputStream fsIn = null;
		
		byte[] bArray = null;
		
		try {
	        fsIn = new FileInputStream(file);
	        bsIn = new BufferedInputStream(fsIn);
	        // The buffer is sized from the file length; null is returned if the file cannot be
	        // opened.
	        bArray = new byte[(int)file.length()];
	        bsIn.read(bArray, 0, bArray.length);
	    } catch (IOException ex) {}
	    finally {
	        try {
	            if (bsIn != null) bsIn.close();
	            if (fsIn != null) fsIn.close();
	        } catch (IOException ex) {}
	    }
		
		return bArray;
	}
	
	/**
	 * Get stream bytes.
	 * @return stream bytes
	 */

	public static byte[] readStreamBytes(Object[] streams, int length) {
		BufferedInputStream bin = null;
		byte[] bFile = null;
		
		try {
			// Reads from slot 1 of the pair built by openStreams; the caller keeps ownership and
			// closes the pair with closeStreams.
			bin = (BufferedInputStream) streams[1];
			bFile = new byte[length];
			bin.read(bFile, 0, bFile.length);
		} catch (Exception _e) {}
		return bFile;
	}
	
	/**
	 * Open streams.
	 * @return array of input streams
	 */

	public static Object[] openStreams(File file) {
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		
		try {
			// If the file cannot be opened, both slots are null; readStreamBytes then hits a
			// NullPointerException inside its own try and returns a zero-filled buffer of the
			// requested length.
			fin = new FileInputStream(file);
			bin = new BufferedInputStream(fin);
		} catch (IOException _e) {}
		
		return new Object[] {fin, bin};
	}	
	
	/**
	 * Logo byte.
	 * @return array byte
	 */
	
	public static byte[] readLogoBytes(Context ctx, String motd, int logoResId) {
		ByteArrayOutputStream bao = null;
		byte[] bytesIn = null;
		InputStream in = null;
		
		try { 
			in = ctx.getResources().openRawResource(logoResId);
			// The buffer is sized by available() on the raw resource stream; null is returned if
			// the resource cannot be opened.
			bytesIn = new byte[in.available()];
			in.read(bytesIn);
			bao = new ByteArrayOutputStream();
			bao.write(bytesIn);
		} catch (Exception _e) {}	
		finally {
			try {
				if (bao != null) bao.close();
				if (in != null) in.close();
			} catch (IOException e) {}
		}
		
		return bytesIn;
	}	
	
	/**
	 * Encrypt bytes using AES algorithm.
	 * @return array byte
	 */
	
	public static byte[] encryptAes(byte[] bytes) {
		SecretKeySpec key = null;
		
		try {
			// encryptAes and decryptAes build the key from the same static aesKey array, so data
			// encrypted here decrypts only with that same array.
			key = new SecretKeySpec(aesKey, "AES");
		} catch (Exception e) {}
		
		if (key != null) {
			try {
				// "AES" alone selects the provider's default mode and padding, and decryptAes uses
				// the same string to reverse it. On any failure the input bytes are returned
				// unchanged.
				Cipher cipher = Cipher.getInstance("AES");
		        cipher.init(Cipher.ENCRYPT_MODE, key);
		        bytes = cipher.doFinal(bytes);
			} catch (Exception e) {}
		} 
		
	    return bytes;
	}	
	
	/**
	 * Decrypt bytes using AES algorithm.
	 * @return array byte, or null when the bytes can't be decrypted
	 */
	
	public static byte[] decryptAes(byte[] bytes) {
		SecretKeySpec key = null;
		
		try {
			key = new SecretKeySpec(aesKey, "AES");
		} catch (Exception e) {}
		
		if (key != null) {
			try {
				Cipher cipher = Cipher.getInstance("AES");
		        cipher.init(Cipher.DECRYPT_MODE, key);
			    // Unlike encryptAes, a failed decryption returns null, which callers see as
			    // failure.
			    bytes = cipher.doFinal(bytes);
			} catch (Exception e) {
				bytes = null;
			}
		}
		
	    return bytes;
	}		
	
	/**
	 * List artwork files in given directory.
	 * @return array of files name
	 */
	
	public static String[] listArtworkFiles(String dir) {
		// The ".cache" entry is dropped and the rest are sorted by sortStrings; a missing or
		// unreadable directory makes list() return null, and that null passes through.
		try {
		    String[] files = new File(dir).list();
		    
		    if (files != null && files.length > 0) {
		    	int len = files.length;
		        List<String> objs = new ArrayList<String>(len);
		        for (int i = 0; i < len; i++) {
		        	if (!files[i].equals(".cache")) objs.add(files[i]);
		        }
		        len = objs.size();
		        files = new String[len];
		        for (int i = 0; i < len; i++) 
		        	files[i] = objs.get(i);
		    }
		    return CommonUtils.sortStrings(files);
		} catch (Exception e) {
		    throw e;
		}
	}	
	
	/**
	 * Delete directory.
	 */
	
	public static void deleteDirectory(String dir) {
		// Recurses depth-first, so each child's contents are removed before the child and the
		// directory last; a plain file passed in directly is not deleted because isDirectory
		// fails.
		try {
			final File f = new File(dir);
			if (f.isDirectory()) {
				for (File child : f.listFiles()) {
					deleteDirectory(child.getPath());
					child.delete();
				}
				f.delete();
			}
		} catch (Exception e) {}
	}		
	
	/**
	 * Check whether nga file.
	 * @return boolean
	 */
	
	public static boolean isNgaFile(String filepath) {
		// Compares the text after the last dot case-insensitively, so "a/Art.NGA" matches; a path
		// with no dot compares the whole path.
		String fileExt = filepath.substring(filepath.lastIndexOf('.') + 1);
		return ("nga".equals(fileExt.toLowerCase()) || "ngadownload".equals(fileExt.toLowerCase())) ? true : false;
	}
	
	/**
	 * Check whether nga download file.
	 * @return boolean
	 */
	
	public static boolean isNgaDownloadFile(String filepath) {
		String fileExt = filepath.substring(filepath.lastIndexOf('.') + 1);
		return ("ngadownload".equals(fileExt.toLowerCase())) ? true : false;
	}

	/**
	 * Check if directory exists.
	 * @return boolean
	 */
	
	public static boolean isDirectory(String filepath) {
		boolean isDir = false;
		try {
			final File file = new File(filepath);
			if (file.exists()) if (file.isDirectory()) isDir = true;
		} catch (Exception _e) {}
		return isDir;
	}
	
	/**
	 * Check if file exists.
	 * @return boolean
	 */
	
	public static boolean fileExists(String filepath) {
		boolean fileExists = false;
		try {
			// Splits at the last "/"; a path without "/" makes substring(0, -1) throw, so false is
			// returned, and deleteFile likewise deletes nothing.
			String parent = filepath.substring(0, filepath.lastIndexOf("/"));
			String name = filepath.substring(filepath.lastIndexOf("/") + 1);
			fileExists = (new File(parent, name)).exists();
		} catch (Exception _e) {}
		return fileExists;
	}

	/**
	 * Delete file.
	 */
	
	public static void deleteFile(String filepath) {
		try {
			String parent = filepath.substring(0, filepath.lastIndexOf("/"));
			String name = filepath.substring(filepath.lastIndexOf("/") + 1);
			(new File(parent, name)).delete();
		} catch (Exception _e) {}
	}
	
	/**
	 * Parse leading zero integer.
	 * @return integer
	 */
	
	public static int parseLeadingZeroInt(String numString) {
		// Strips leading zeros but keeps the last digit, so "00000000" gives 0 and "00000345"
		// gives 345; non-digits make parseInt throw NumberFormatException.
		while (numString.startsWith("0") && numString.length() > 1) {
			numString = numString.substring(1);
		}
		
		return Integer.parseInt(numString);
	}
}
