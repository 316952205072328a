/*
 * Entry point for API calls. get and post build an ApiRequest, submit it to one shared cached
 * thread pool and return it, so the caller can cancel it later. ApiRequest calls resolveUrl on
 * every request, which redirects it to another host when the api.base property is set.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends app API requests on a background thread; the handler's callbacks run on the main thread.
 */
public final class ApiClient {

	/**
	 * A cached pool gives each concurrent request a thread and reuses idle ones.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * The params go in the query string.
	 */
	public static ApiRequest get(String url, RequestParams params, JsonResponseHandler handler) {
		return new ApiRequest(false, url, params, handler).start(executor);
	}

	/**
	 * The params go form-urlencoded in the body, or multipart when they hold a stream.
	 */
	public static ApiRequest post(String url, RequestParams params, JsonResponseHandler handler) {
		return new ApiRequest(true, url, params, handler).start(executor);
	}

	/**
	 * With the system property api.base set (e.g. http://127.0.0.1:8080), its scheme and host replace
	 * those of url.
	 */
	static String resolveUrl(String url) {
		String base = System.getProperty("api.base");
		int host = url.indexOf("://");
		if (base == null || base.isEmpty() || host < 0)
			return url;
		int path = url.indexOf('/', host + 3);
		return path < 0 ? base : base + url.substring(path);
	}
}
