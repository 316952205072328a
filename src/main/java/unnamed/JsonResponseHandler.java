/*
 * Every method is an empty hook, and subclasses override only the ones they need, as
 * ServerRegistrar's handler does with onSuccess. The three onFailure overloads are told apart by
 * what the reply carried: a status with a JSON body, a non-JSON body as text, or nothing.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Callbacks of one ApiClient request, all run on the main thread: onStart, onProgress while the
 * reply is read, then exactly one of onSuccess and the three onFailure, then onFinish. None of them
 * does anything here, and none calls another.
 */
public class JsonResponseHandler {

	public JsonResponseHandler() {
	}

	public void onStart() {
	}

	/**
	 * Bytes of the reply read so far; totalSize is its Content-Length, or -1 when unknown.
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	/**
	 * A 2xx reply whose body is a JSON object.
	 */
	public void onSuccess(JSONObject response) {
	}

	/**
	 * Any other status whose body is a JSON object.
	 */
	public void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
	}

	/**
	 * A reply whose body is not a JSON object.
	 */
	public void onFailure(String responseBody, Throwable error) {
	}

	/**
	 * No reply at all (connection error, timeout); errorResponse is null.
	 */
	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	/**
	 * Runs last in every request, so cleanup shared by both outcomes belongs here.
	 */
	public void onFinish() {
	}
}
