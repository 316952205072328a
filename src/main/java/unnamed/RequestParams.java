/*
 * Collects string fields in insertion order plus one optional stream. They are written either as a
 * URL-encoded string through encode or as a multipart body through writeMultipart, and hasStream
 * lets the sender choose between the two. A second stream put replaces the first one.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an ApiClient request: strings, and at most one file sent as a stream.
 */
public final class RequestParams {

	private Map<String, String> values = new LinkedHashMap<String, String>();

	private String streamKey;
	private InputStream stream;
	private String fileName;

	public RequestParams() {
	}

	/**
	 * A null value is left out.
	 */
	public final void put(String key, String value) {
		// Putting a key again overwrites its value but keeps the key's original position in the
		// LinkedHashMap.
		if (value != null)
			values.put(key, value);
	}

	public final void put(String key, InputStream stream, String fileName) {
		this.streamKey = key;
		this.stream = stream;
		this.fileName = fileName;
	}

	final boolean hasStream() {
		return stream != null;
	}

	/**
	 * The strings as key=value&... for a query string or a form body.
	 */
	final String encode() throws IOException {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet()) {
			if (encoded.length() > 0)
				encoded.append('&');
			// Both key and value are encoded; for example, key q with value "a b&c" gives
			// q=a+b%26c.
			encoded.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value.getValue(), "UTF-8"));
		}
		return encoded.toString();
	}

	/**
	 * Writes a multipart/form-data body: the strings, then the stream as a file part.
	 */
	final void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, String> value : values.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + value.getKey()
					+ "\"\r\n\r\n" + value.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + streamKey + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		byte[] buffer = new byte[4096];
		int read;
		// The stream is consumed in 4096-byte chunks and then closed here.
		while ((read = stream.read(buffer)) != -1)
			out.write(buffer, 0, read);
		stream.close();
		// The closing delimiter is the boundary followed by two dashes.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
