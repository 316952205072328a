/*
 * Fetches a URL with HttpURLConnection after passing it through ApiClient.resolveUrl, and buffers
 * the body into a byte array. request keeps the open connection in the public field and the body
 * in responseBytes, so getResponseBytes is read after request returns. openStream and readStream
 * split the same work for callers that want the stream first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain blocking GET downloads for the download thread (cover and page images).
 */
public final class HttpDownloader {

	public HttpURLConnection connection;

	private byte[] responseBytes;

	public HttpDownloader() {
	}

	/**
	 * GETs url and keeps the whole body for getResponseBytes(); the body stays null on any error.
	 * The caller disconnects connection.
	 */
	public final void request(String url, Map<String, String> headers, int timeout) {
		// Cleared first, so a failed request never leaves the previous body in place.
		responseBytes = null;
		try {
			connection = openConnection(url);
			responseBytes = readStream(connection.getInputStream());
		} catch (Exception e) {
		}
	}

	public final byte[] getResponseBytes() {
		return responseBytes;
	}

	/**
	 * The body of a GET of url, or null when it fails.
	 */
	public static InputStream openStream(String url, Map<String, String> headers) {
		try {
			return openConnection(url).getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it; null on failure or a null stream.
	 */
	public static byte[] readStream(InputStream in) {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				bytes.write(buffer, 0, read);
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	private static HttpURLConnection openConnection(String url) throws Exception {
		// Every URL goes through ApiClient.resolveUrl, so request and openStream reach the same
		// resolved address.
		return (HttpURLConnection) new URL(ApiClient.resolveUrl(url)).openConnection();
	}
}
