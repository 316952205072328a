/*
 * Performs one HTTP request with HttpURLConnection and relays the outcome to a
 * JsonResponseHandler. start posts START to the main thread and submits run to the executor. run
 * builds the query or body from RequestParams, reads the whole reply while posting PROGRESS, and
 * parses it. It then posts exactly one of SUCCESS, FAILURE_STATUS, FAILURE_BODY or
 * FAILURE_NO_RESPONSE, followed by FINISH. handleMessage, on the main looper, maps each message to
 * a handler callback and drops all of them once cancel has set the volatile flag.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * One ApiClient request. The work runs on a background thread and every callback is posted to the
 * main thread; once cancelled, no callback runs.
 */
public final class ApiRequest implements Runnable, Handler.Callback {

	/**
	 * Message codes; handleMessage treats any code that has no case, FINISH included, as finish.
	 */
	private static final int START = 0;
	private static final int PROGRESS = 1;
	private static final int SUCCESS = 2;
	private static final int FAILURE_STATUS = 3;
	private static final int FAILURE_BODY = 4;
	private static final int FAILURE_NO_RESPONSE = 5;
	private static final int FINISH = 6;

	/**
	 * In milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	private boolean post;
	private String url;
	private RequestParams params;
	private JsonResponseHandler responseHandler;

	/**
	 * Bound to the main looper, so messages are handled there whichever thread built the request.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper(), this);
	/**
	 * Volatile because cancel writes it on the caller's thread while run's read loop checks it on
	 * the worker thread.
	 */
	private volatile boolean cancelled;
	private Future<?> future;

	ApiRequest(boolean post, String url, RequestParams params, JsonResponseHandler responseHandler) {
		this.post = post;
		this.url = url;
		this.params = params;
		this.responseHandler = responseHandler;
	}

	final ApiRequest start(ExecutorService executor) {
		// Posted before submit, so onStart is queued ahead of any message from run.
		mainHandler.obtainMessage(START).sendToTarget();
		future = executor.submit(this);
		return this;
	}

	/**
	 * Stops the request; no callback of its handler runs after this.
	 */
	public final void cancel(Context context, boolean mayInterruptIfRunning) {
		cancelled = true;
		// The flag alone silences every callback, even if the worker ignores the interrupt.
		if (future != null)
			future.cancel(mayInterruptIfRunning);
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		try {
			// The params are encoded for both methods: GET appends them to the URL, and POST
			// writes them as the body unless they hold a stream.
			String query = params != null ? params.encode() : "";
			String target = ApiClient.resolveUrl(url);
			// Example: a target without "?" plus query a=1 becomes target?a=1; a target that
			// already has "?" gets &a=1.
			if (!post && !query.isEmpty())
				target += (target.contains("?") ? "&" : "?") + query;

			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (post) {
				connection.setDoOutput(true);
				// The boundary goes both into the header and to writeMultipart, so the two always
				// match.
				String boundary = "----ApiClient" + System.currentTimeMillis();
				connection.setRequestProperty("Content-Type", params != null && params.hasStream()
						? "multipart/form-data; boundary=" + boundary
						: "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				if (params != null && params.hasStream())
					params.writeMultipart(out, boundary);
				else
					out.write(query.getBytes("UTF-8"));
				// Closing ends the body; getResponseCode then reads the reply.
				out.close();
			}

			int status = connection.getResponseCode();
			// Status 400 and up reads the error stream, which can be null, hence the null check
			// below.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// -1 when the length is unknown; it is passed unchanged as the PROGRESS total.
			int total = connection.getContentLength();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int read;
				// Cancellation stops reading between chunks; each chunk posts PROGRESS with the
				// bytes read so far and the content length.
				while (!cancelled && (read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
					mainHandler.obtainMessage(PROGRESS, body.size(), total).sendToTarget();
				}
				in.close();
			}
			String text = body.toString("UTF-8");

			Object json;
			Throwable error;
			try {
				// nextValue parses the first JSON value and throws on an empty or malformed body,
				// which keeps that exception as the error; otherwise the error is prepared for the
				// non-2xx case.
				json = new JSONTokener(text).nextValue();
				error = new IOException("HTTP " + status);
			} catch (Exception e) {
				json = null;
				error = e;
			}
			// Only a JSON object with a 2xx status is a success. For example, a 404 with an object
			// body gives FAILURE_STATUS with 404 and the error "HTTP 404", while a 200 with an
			// array or plain text gives FAILURE_BODY.
			if (json instanceof JSONObject && status / 100 == 2)
				mainHandler.obtainMessage(SUCCESS, json).sendToTarget();
			else if (json instanceof JSONObject)
				mainHandler.obtainMessage(FAILURE_STATUS, status, 0, new Object[] { error, json }).sendToTarget();
			else
				mainHandler.obtainMessage(FAILURE_BODY, new Object[] { text, error }).sendToTarget();
		} catch (Exception e) {
			// Any exception before parsing ends here, including a bad URL, a timeout, or a failed
			// connect or write.
			mainHandler.obtainMessage(FAILURE_NO_RESPONSE, e).sendToTarget();
		} finally {
			if (connection != null)
				connection.disconnect();
			// Posted in finally, so FINISH always follows the result message.
			mainHandler.obtainMessage(FINISH).sendToTarget();
		}
	}

	@Override
	public final boolean handleMessage(Message message) {
		// Drops every message after cancel, including ones queued before it.
		if (cancelled)
			return true;
		switch (message.what) {
		case START:
			responseHandler.onStart();
			break;
		case PROGRESS:
			responseHandler.onProgress(message.arg1, message.arg2);
			break;
		case SUCCESS:
			responseHandler.onSuccess((JSONObject) message.obj);
			break;
		case FAILURE_STATUS:
			responseHandler.onFailure(message.arg1, (Throwable) ((Object[]) message.obj)[0],
					(JSONObject) ((Object[]) message.obj)[1]);
			break;
		case FAILURE_BODY:
			responseHandler.onFailure((String) ((Object[]) message.obj)[0], (Throwable) ((Object[]) message.obj)[1]);
			break;
		case FAILURE_NO_RESPONSE:
			responseHandler.onFailure((Throwable) message.obj, (JSONObject) null);
			break;
		default:
			responseHandler.onFinish();
		}
		return true;
	}
}
