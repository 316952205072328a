// Stand-in for the app's API server and Google's userinfo endpoint, used by tests and the start command only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory HTTP server on 127.0.0.1 answering the app's API paths (the app reaches it through the
 * api.base property). Its data comes from the caller's add/register methods and from the requests.
 */
public class ApiServer implements HttpHandler {

	/**
	 * Items per page for the artwork list and for comments: page n covers indexes (n-1)*15 up to
	 * n*15-1, so page 2 starts at index 15.
	 */
	static final int PAGE_SIZE = 15;
	/**
	 * Size of every generated page image, also sent as the width and height of each entry in an
	 * artwork's images array.
	 */
	static final int PAGE_WIDTH = 300, PAGE_HEIGHT = 400;

	/**
	 * One artwork held in memory. Its id is a decimal counter value, and the sort tie-break parses
	 * it with Integer.parseInt, so ids must stay numeric.
	 */
	static final class Art {
		String id, title, author, authorId, category, created, note = "";
		int price, imageCount, views, ageDays;
		long createdMillis;
		boolean displayAd;
		Set<String> likes = new LinkedHashSet<String>(); // google tokens
		List<JSONObject> comments = new ArrayList<JSONObject>(); // newest first
	}

	/**
	 * A user, stored in users under its token. mode starts as "new" and becomes "updated" after
	 * /v1/users/update; bought holds artwork ids.
	 */
	static final class Usr {
		String id, token, username, email, name, gender = "", avatar, mode = "new";
		int cash;
		Set<String> bought = new LinkedHashSet<String>();
	}

	/**
	 * handle turns this into the HTTP status and an {"error": message} body.
	 */
	static final class ApiError extends Exception {
		final int status;
		ApiError(int status, String message) { super(message); this.status = status; }
	}

	/**
	 * Null before start and after stop; baseUrl needs it set, and abs leaves paths relative while
	 * it is null.
	 */
	private HttpServer server;
	private final Map<String, Art> artworks = new LinkedHashMap<String, Art>();
	private final Map<String, String> authors = new HashMap<String, String>(); // name -> id
	private final Map<String, Usr> users = new LinkedHashMap<String, Usr>(); // google token -> user
	private final Map<String, String[]> googleProfiles = new HashMap<String, String[]>(); // access token -> id, email, name, picture, gender
	private final Map<String, String[]> facebookAccounts = new HashMap<String, String[]>(); // facebook id -> access token, email
	/**
	 * Code to points; redemption removes the entry, which is what makes a code single-use.
	 */
	private final Map<String, Integer> vouchers = new HashMap<String, Integer>();
	private final List<String> pulsaTopups = new ArrayList<String>(); // "operator|point"
	private final Map<String, String> gcmIds = new LinkedHashMap<String, String>(); // reg id -> google token
	private final Map<String, byte[]> files = new HashMap<String, byte[]>(); // uploads and generated images by path
	/**
	 * Counters only grow, so no id is reused after its artwork, user or comment exists; nextUpload
	 * keeps every avatar upload under a new path.
	 */
	private int nextArtId = 1, nextUserId = 1, nextCommentId = 1, nextUpload = 1;

	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which baseUrl then reads back; backlog 0 means
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		// The 0 delay stops at once without waiting for exchanges in progress; clearing the field
		// makes later abs calls return relative paths.
		if (server != null) server.stop(0);
		server = null;
	}

	/** http://127.0.0.1:PORT, the value for the api.base property. */
	public String baseUrl() {
		// Valid only after start, since server is dereferenced here.
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	// ---- data from the caller

	/** Adds an artwork published ageDays ago (under 7 days it has the "new" badge); price 0 is free. Returns its id. */
	public synchronized String addArtwork(String title, String author, String category, int price, int imageCount,
			int ageDays, int views, boolean displayAd) {
		Art a = new Art();
		// Ids are handed out in call order, "1", "2" and so on.
		a.id = String.valueOf(nextArtId++);
		a.title = title;
		a.author = author;
		// An author gets the next number the first time it is seen: adding "Ann" then "Bo" gives
		// them ids 1 and 2, and a later "Ann" reuses 1.
		if (!authors.containsKey(author)) authors.put(author, String.valueOf(authors.size() + 1));
		a.authorId = authors.get(author);
		a.category = category;
		a.price = price;
		a.imageCount = imageCount;
		a.ageDays = ageDays;
		// The long literal keeps the product from int overflow, which would otherwise begin at
		// about 25 days; ageDays 3 goes back 259,200,000 ms.
		a.createdMillis = System.currentTimeMillis() - ageDays * 86400000L;
		a.created = String.valueOf(a.createdMillis / 1000); // seconds since the epoch, as the offline archive's owner check reads it
		a.views = views;
		a.displayAd = displayAd;
		artworks.put(a.id, a);
		return a.id;
	}

	/** The note the artwork's detail carries. */
	public synchronized void setNote(String artworkId, String note) {
		// An unknown id gives a null from artworks.get and so a NullPointerException.
		artworks.get(artworkId).note = note;
	}

	/** Adds a user known by googleToken (the app sends md5 of the email, see googleToken). Returns the user id. */
	public synchronized String addUser(String googleToken, String name, String email, int cash) {
		// newUser fills in id, username, name and avatar; cash is set afterwards. A token that is
		// already present is replaced by a new user with a fresh id.
		Usr u = newUser(googleToken, name, email);
		u.cash = cash;
		return u.id;
	}

	/** The Google userinfo reply for accessToken (a picture path like /img/avatar/name.png is served here); a user whose email it names may then be made on /v1/users/update. */
	public synchronized void registerGoogleProfile(String accessToken, String id, String email, String name, String picture,
			String gender) {
		// The array order is the one the userinfo handler and /v1/users/update read: 0 id, 1
		// email, 2 name, 3 picture, 4 gender.
		googleProfiles.put(accessToken, new String[] { id, email, name, picture, gender });
	}

	/** A Facebook account /v1/users/facebook accepts; its user is keyed by googleToken(email). */
	public synchronized void addFacebookAccount(String facebookId, String accessToken, String email) {
		// Index 0 is checked against the request's access_token; index 1 is the email the user is
		// keyed by.
		facebookAccounts.put(facebookId, new String[] { accessToken, email });
	}

	/** A voucher code worth points, usable once. */
	public synchronized void addVoucher(String code, int points) {
		// Adding a code again overwrites its points.
		vouchers.put(code, points);
	}

	/** One pulsa top-up of point for operator that /v1/users/topup will grant (once). */
	public synchronized void allowPulsaTopup(String operator, int point) {
		// Duplicates are kept, so two identical calls allow two top-ups; the request's operator
		// and point must produce the same "operator|point" text.
		pulsaTopups.add(operator + "|" + point);
	}

	// ---- server state for the tests

	/** Stored comments of an artwork, newest first, as served. */
	public synchronized List<JSONObject> getComments(String artworkId) {
		// Only the list is copied; the JSONObjects are the stored ones, so changing them changes
		// what is served.
		return new ArrayList<JSONObject>(artworks.get(artworkId).comments);
	}

	public synchronized int getThumbsUp(String artworkId) {
		// likes is a set of tokens, so repeated thumbs-up by one user count once.
		return artworks.get(artworkId).likes.size();
	}

	public synchronized int getViews(String artworkId) {
		// Raised by one on every artwork detail GET.
		return artworks.get(artworkId).views;
	}

	public synchronized int getCash(String googleToken) {
		// An unknown token gives a NullPointerException.
		return users.get(googleToken).cash;
	}

	/** Ids of the artworks the user bought. */
	public synchronized Set<String> getBought(String googleToken) {
		return new LinkedHashSet<String>(users.get(googleToken).bought);
	}

	/** GCM registration ids currently registered. */
	public synchronized Set<String> getGcmIds() {
		return new LinkedHashSet<String>(gcmIds.keySet());
	}

	public synchronized Set<String> getUserTokens() {
		return new LinkedHashSet<String>(users.keySet());
	}

	/** The user object as served, or null. */
	public synchronized JSONObject getUser(String googleToken) throws JSONException {
		Usr u = users.get(googleToken);
		return u == null ? null : userJson(u);
	}

	/** The RGB colour of an artwork's page image (position 1-based). */
	public static int pageColor(String artworkId, int position) {
		// Uses the same path string as image(), so it equals the fill colour of the served page
		// PNG; it is masked to 24 bits with no alpha.
		return colorOf("/img/art/" + artworkId + "/" + position + ".png");
	}

	/** The google_token the app sends for an email (lowercase hex md5, as CommonUtils.md5). */
	public static String googleToken(String email) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			// The email is hashed as UTF-8 bytes with no case folding, so emails differing only in
			// case give different tokens.
			for (byte b : md5.digest(email.getBytes(StandardCharsets.UTF_8))) {
				// Masking with 0xFF makes each signed byte 0 to 255, and %02x pads it, so byte
				// 0x0A gives "0a" and the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5, so this only rewraps the checked exception.
			throw new RuntimeException(e);
		}
	}

	// ---- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		// Defaults for a successful JSON reply; the catch blocks change only the status and body.
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, byte[]> upload = new HashMap<String, byte[]>();
			// The body is read before routing, also for image paths; file parts of a multipart
			// form go into upload, the other fields into p.
			Map<String, String> p = params(ex, upload);
			if (path.startsWith("/img/")) {
				// If image throws, type is never set to an image type, so error replies for image
				// paths are JSON as well.
				out = image(path);
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else {
				// Every API reply is one JSON object encoded as UTF-8.
				out = api(ex.getRequestMethod(), path, p, upload).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (ApiError e) {
			status = e.status;
			out = errorBody(e.getMessage());
		} catch (Exception e) {
			// Any other failure, such as a malformed percent escape or a non-numeric point,
			// becomes a 500 whose error field holds the exception text.
			status = 500;
			out = errorBody(String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is sent; the bodies here are never empty, so the chunked encoding that
		// length 0 selects never occurs.
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		// Closing the body stream ends the exchange.
		os.close();
	}

	private static byte[] errorBody(String message) {
		try {
			return new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			return "{\"error\":\"error\"}".getBytes(StandardCharsets.UTF_8);
		}
	}

	/**
	 * The lock is shared with image() and the public add/get methods, so test setup and requests
	 * never change the maps at the same time.
	 */
	private synchronized JSONObject api(String method, String path, Map<String, String> p, Map<String, byte[]> upload)
			throws Exception {
		// "/v1/artwork/5" splits into "", "v1", "artwork", "5", so a detail path has 4 segments
		// with the id at index 3, and "/v1/artwork/5/comments" has 5.
		String[] seg = path.split("/");
		// Answers like a userinfo endpoint: a GET with an access_token parameter. An unregistered
		// token gets 401 invalid_token, and the picture is made absolute.
		if (path.equals("/oauth2/v1/userinfo")) {
			need(method, "GET");
			String[] g = googleProfiles.get(str(p, "access_token"));
			if (g == null) throw new ApiError(401, "invalid_token");
			return new JSONObject().put("id", g[0]).put("email", g[1]).put("name", g[2]).put("picture", abs(g[3]))
					.put("gender", g[4]);
		}
		// The two exact paths are tested before the segment rule; otherwise "thumbsup" would be
		// taken as an artwork id, because it also gives 4 segments.
		if (path.equals("/v1/artwork")) {
			need(method, "GET");
			return artworkList(p);
		}
		if (path.equals("/v1/artwork/thumbsup")) {
			need(method, "POST");
			Usr u = user(p);
			// Adding to the set makes a repeat like a no-op that still answers status 1; no path
			// removes a like.
			art(str(p, "item_id")).likes.add(u.token);
			return new JSONObject().put("status", 1);
		}
		if (seg.length == 4 && path.startsWith("/v1/artwork/")) {
			need(method, "GET");
			Art a = art(seg[3]);
			// The view is counted before the JSON is built, so the reply already includes it; a
			// request without a token counts too.
			a.views++;
			// The token is optional: a missing or unknown one gives a null user, so is_buy and
			// is_like are false.
			return artJson(a, users.get(str(p, "google_token")), size(p, "cover_width", 400), size(p, "cover_height", 600));
		}
		if (seg.length == 5 && path.startsWith("/v1/artwork/") && seg[4].equals("comments")) {
			Art a = art(seg[3]);
			if (method.equals("GET")) {
				JSONArray data = new JSONArray();
				for (JSONObject c : page(a.comments, p)) data.put(c);
				return new JSONObject().put("data", data);
			}
			// A comments request that is not a GET must be a POST, or it gets 405.
			need(method, "POST");
			Usr u = user(p);
			String content = str(p, "content").trim();
			// The content is trimmed first, so whitespace only counts as empty and gets 400.
			if (content.isEmpty()) throw new ApiError(400, "Comment is empty");
			JSONObject author = new JSONObject().put("id", u.id).put("username", u.username).put("avatar", abs(u.avatar));
			// Comment ids come from one counter for all artworks; parent_id is always "0",
			// chapter_id carries the artwork id, and created is the server's local time.
			JSONObject c = new JSONObject().put("id", String.valueOf(nextCommentId++)).put("parent_id", "0")
					.put("content", content).put("chapter_id", a.id).put("created", now()).put("author", author);
			// Inserting at index 0 keeps the list newest first, so page 1 holds the latest 15.
			a.comments.add(0, c);
			return c;
		}
		// Everything left must be under /v1/users/ and a POST; the action is the rest of the path
		// and may hold a slash, as in gcm/register.
		if (!path.startsWith("/v1/users/")) throw new ApiError(404, "Not found: " + path);
		need(method, "POST");
		String action = path.substring("/v1/users/".length());
		if (action.equals("facebook")) {
			String[] fb = facebookAccounts.get(str(p, "facebook_id"));
			// Both the id and its access token must match the registered pair, or the reply is
			// 401.
			if (fb == null || !fb[0].equals(str(p, "access_token"))) throw new ApiError(401, "Invalid Facebook account");
			// The user is keyed by googleToken(email), so it is the same user a Google sign-in
			// with that email reaches. The name parameter is used only when a user is created, and
			// an existing user keeps its name.
			Usr u = users.get(googleToken(fb[1]));
			if (u == null) u = newUser(googleToken(fb[1]), str(p, "name"), fb[1]);
			return new JSONObject().put("status", 1).put("user", userJson(u));
		}
		if (action.equals("update")) {
			Usr u = users.get(str(p, "google_token"));
			// An unknown token becomes a new user only if some registered Google profile's email
			// hashes to it. That user takes the profile's name and gender; if several profiles
			// share the email, HashMap order decides which one.
			if (u == null) {
				for (String[] g : googleProfiles.values()) {
					if (googleToken(g[1]).equals(str(p, "google_token"))) {
						u = newUser(googleToken(g[1]), g[2], g[1]);
						u.gender = g[4];
						break;
					}
				}
			}
			if (u == null) throw new ApiError(401, "Unknown user");
			// An empty or missing name or gender leaves the stored value unchanged.
			if (!str(p, "name").isEmpty()) u.name = p.get("name");
			if (!str(p, "gender").isEmpty()) u.gender = p.get("gender");
			if (upload.get("avatar") != null) {
				// Each upload gets a new path, such as u1-1.jpg then u1-2.jpg, and the bytes are
				// stored under it; image() serves them from files.
				u.avatar = "/img/upload/u" + u.id + "-" + (nextUpload++) + ".jpg";
				files.put(u.avatar, upload.get("avatar"));
			}
			// Set even when nothing was changed.
			u.mode = "updated";
			return new JSONObject().put("status", 1).put("user", userJson(u));
		}
		// The remaining actions all need a known google_token, otherwise 401.
		Usr u = user(p);
		if (action.equals("me")) {
			return new JSONObject().put("user", userJson(u));
		}
		if (action.equals("buy")) {
			Art a = art(str(p, "item_id"));
			// The already-bought check comes first, so a second purchase gets 417 even with too
			// little cash. A price of 0 always passes the cash check; cash 20 and price 15 leaves
			// 5.
			if (u.bought.contains(a.id)) throw new ApiError(417, "Artwork already bought");
			if (u.cash < a.price) throw new ApiError(402, "Your point is not enough");
			u.cash -= a.price;
			u.bought.add(a.id);
			return new JSONObject().put("status", 1).put("item", artJson(a, u, 400, 600)).put("user", userJson(u));
		}
		if (action.equals("voucher")) {
			// remove both reads and uses up the code; an unknown or used code still gives HTTP
			// 200, with status 0.
			Integer points = vouchers.remove(str(p, "code"));
			if (points == null) return new JSONObject().put("status", 0);
			u.cash += points;
			return new JSONObject().put("status", 1).put("user", userJson(u));
		}
		if (action.equals("topup")) {
			// The point text must match exactly: an allowance for 10 is not matched by "010". A
			// matched entry is removed, so the grant happens once.
			if (!pulsaTopups.remove(str(p, "operator") + "|" + str(p, "point"))) return new JSONObject().put("status", 0);
			u.cash += Integer.parseInt(str(p, "point"));
			return new JSONObject().put("status", 1).put("user", userJson(u));
		}
		if (action.equals("gcm/register") || action.equals("gcm/unregister")) {
			// Registering maps the id to this user, so registering it again moves it to the latest
			// user; unregistering an unknown id still answers status 1.
			if (str(p, "reg_id").isEmpty()) throw new ApiError(400, "reg_id is missing");
			if (action.equals("gcm/register")) gcmIds.put(p.get("reg_id"), u.token);
			else gcmIds.remove(p.get("reg_id"));
			return new JSONObject().put("status", 1);
		}
		throw new ApiError(404, "Not found: " + path);
	}

	private JSONObject artworkList(Map<String, String> p) throws JSONException {
		// An empty category or query applies no filter. The category must match exactly, case
		// included; the query is a case-insensitive substring of the title or the author.
		String category = str(p, "category"), query = str(p, "query").toLowerCase(Locale.US);
		List<Art> found = new ArrayList<Art>();
		for (Art a : artworks.values()) {
			if ((category.isEmpty() || category.equals(a.category)) && (query.isEmpty()
					|| a.title.toLowerCase(Locale.US).contains(query) || a.author.toLowerCase(Locale.US).contains(query))) {
				found.add(a);
			}
		}
		// "popular" sorts by views plus likes, highest first, and "alphabet" by title ignoring
		// case; any other value, or none, sorts newest first. Ties go to the higher id, so two
		// artworks both at 6 views plus likes list id 2 before id 1.
		final String sort = str(p, "sort");
		Collections.sort(found, new Comparator<Art>() {
			@Override
			public int compare(Art x, Art y) {
				int c = 0;
				if (sort.equals("popular")) c = Integer.compare(y.views + y.likes.size(), x.views + x.likes.size());
				else if (sort.equals("alphabet")) c = x.title.compareToIgnoreCase(y.title);
				else c = Long.compare(y.createdMillis, x.createdMillis);
				return c != 0 ? c : Integer.compare(Integer.parseInt(y.id), Integer.parseInt(x.id));
			}
		});
		Usr u = users.get(str(p, "google_token"));
		// The requested cover size goes into each thumbnail path, so the image served is that
		// size; see size for the limits.
		int w = size(p, "cover_width", 400), h = size(p, "cover_height", 600);
		JSONArray data = new JSONArray();
		// Paging happens after filtering and sorting; a page past the end gives an empty data
		// array.
		for (Art a : page(found, p)) data.put(artJson(a, u, w, h));
		return new JSONObject().put("data", data);
	}

	private JSONObject artJson(Art a, Usr u, int coverWidth, int coverHeight) throws JSONException {
		// Runs of anything other than a-z and 0-9 in the lowercased title become one dash, so
		// artwork 3 titled "Blue Moon!" gets a permalink ending in 3-blue-moon-.
		String link = "http://gallery.example/artwork/" + a.id + "-" + a.title.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
		JSONArray images = new JSONArray();
		// Positions run from 1 to imageCount, matching the paths image() accepts; imageCount 0
		// gives an empty array.
		for (int i = 1; i <= a.imageCount; i++) {
			images.put(new JSONObject().put("id", a.id + "-" + i).put("position", String.valueOf(i))
					.put("width", String.valueOf(PAGE_WIDTH)).put("height", String.valueOf(PAGE_HEIGHT))
					.put("original_image", abs("/img/art/" + a.id + "/" + i + ".png")).put("permalink", link + "#" + i));
		}
		JSONArray badges = new JSONArray();
		// ageDays 6 still gets the badge; 7 does not.
		if (a.ageDays < 7) badges.put("new");
		// Price, created, published and the image sizes are sent as strings, while thumb_count,
		// commentCount, view and imageCount are numbers.
		return new JSONObject().put("id", a.id).put("title", a.title)
				.put("thumbnail", abs("/img/cover/" + a.id + "/" + coverWidth + "/" + coverHeight + ".png"))
				.put("author", new JSONObject().put("display_name", a.author).put("id", a.authorId)
						.put("avatar", abs("/img/avatar/a" + a.authorId + ".png")))
				.put("note", a.note).put("price", String.valueOf(a.price)).put("created", a.created).put("published", a.created)
				.put("permalink", link).put("thumb_count", a.likes.size()).put("commentCount", a.comments.size())
				.put("view", a.views).put("imageCount", a.imageCount).put("is_buy", u != null && u.bought.contains(a.id))
				.put("is_like", u != null && a.likes.contains(u.token)).put("images", images).put("badges", badges)
				.put("display_ad", a.displayAd).put("category", a.category);
	}

	private JSONObject userJson(Usr u) throws JSONException {
		// Cash is sent as a string, like the artwork price.
		return new JSONObject().put("id", u.id).put("username", u.username).put("email", u.email)
				.put("display_name", u.name).put("avatar", abs(u.avatar)).put("cash", String.valueOf(u.cash))
				.put("mode", u.mode);
	}

	private Usr newUser(String token, String name, String email) {
		Usr u = new Usr();
		u.id = String.valueOf(nextUserId++);
		u.token = token;
		u.email = email;
		// The username is the email's part before "@" (reader from an address starting reader@),
		// or "user" plus the id when there is no "@".
		u.username = email.contains("@") ? email.substring(0, email.indexOf('@')) : "user" + u.id;
		// A null or empty name falls back to the username.
		u.name = name == null || name.isEmpty() ? u.username : name;
		u.avatar = "/img/avatar/u" + u.id + ".png";
		// Replaces any user already stored under the same token.
		users.put(token, u);
		return u;
	}

	private Usr user(Map<String, String> p) throws ApiError {
		// A missing token is looked up as "", so it fails unless a user was added with an empty
		// token.
		Usr u = users.get(str(p, "google_token"));
		if (u == null) throw new ApiError(401, "Unknown user");
		return u;
	}

	private Art art(String id) throws ApiError {
		Art a = artworks.get(id);
		if (a == null) throw new ApiError(404, "Artwork not found");
		return a;
	}

	private static void need(String method, String wanted) throws ApiError {
		// A wrong method gets 405 naming the method to use.
		if (!method.equals(wanted)) throw new ApiError(405, "Use " + wanted);
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int page = 1;
		try {
			// A missing or non-numeric page means page 1, and anything below 1 is raised to 1.
			page = Math.max(1, Integer.parseInt(str(p, "page")));
		} catch (NumberFormatException e) {
		}
		// With 20 items, page 2 covers indexes 15 to 19 (5 items), and page 3 starts at min(20,
		// 30) and is empty.
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		// subList is a view of the list; callers only iterate it while holding the lock.
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static int size(Map<String, String> p, String key, int fallback) {
		try {
			// Clamps to 1 to 1000, so "0" gives 1 and "5000" gives 1000; a missing or non-numeric
			// value gives the fallback.
			return Math.max(1, Math.min(1000, Integer.parseInt(str(p, key))));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String str(Map<String, String> p, String key) {
		// A missing parameter reads as "", so callers test isEmpty rather than null.
		return p.get(key) == null ? "" : p.get(key);
	}

	private String abs(String path) {
		// Full URLs, such as a Google profile picture, are left as they are; server paths get the
		// base URL only while the server runs.
		return path.startsWith("http") || server == null ? path : baseUrl() + path;
	}

	private static String now() {
		// Formatted in the JVM's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// ---- images: uploads as stored, the rest solid PNGs made on first request

	private synchronized byte[] image(String path) throws Exception {
		// Uploads and every image already generated come from files, so one path always gets the
		// same bytes.
		if (files.containsKey(path)) return files.get(path);
		Matcher m;
		int w, h;
		if ((m = Pattern.compile("/img/cover/(\\d+)/(\\d+)/(\\d+)\\.png").matcher(path)).matches()) {
			// The artwork must exist, or the reply is 404. The sizes are capped at 1000 here, and
			// a 0 is raised to 1 below, so /img/cover/3/0/0.png is a 1x1 image.
			art(m.group(1));
			w = Math.min(1000, Integer.parseInt(m.group(2)));
			h = Math.min(1000, Integer.parseInt(m.group(3)));
		} else if ((m = Pattern.compile("/img/art/(\\d+)/(\\d+)\\.png").matcher(path)).matches()) {
			int position = Integer.parseInt(m.group(2));
			// Only positions 1 to imageCount of an existing artwork are served.
			if (position < 1 || position > art(m.group(1)).imageCount) throw new ApiError(404, "Image not found");
			w = PAGE_WIDTH;
			h = PAGE_HEIGHT;
		} else if (Pattern.matches("/img/avatar/\\w+\\.png", path)) {
			// Any word-character name is accepted, with no check for a matching user or author, so
			// the a<authorId> and u<userId> avatars all resolve.
			w = 64;
			h = 64;
		} else {
			// Also reached for upload paths not in files.
			throw new ApiError(404, "Image not found");
		}
		BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[img.getWidth() * img.getHeight()];
		// The whole image is one colour taken from the path, so a test can tell which image it got
		// by one pixel.
		Arrays.fill(pixels, colorOf(path));
		img.setRGB(0, 0, img.getWidth(), img.getHeight(), pixels, 0, img.getWidth());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		// Cached under the request path, so each distinct path is drawn once.
		files.put(path, bytes.toByteArray());
		return files.get(path);
	}

	private static int colorOf(String path) {
		// The hue comes from the low 16 bits of the path's hash, with saturation and brightness
		// fixed. The mask drops the alpha byte HSBtoRGB sets, and distinct paths can collide.
		return Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.85f) & 0xFFFFFF;
	}

	// ---- request parameters: query string, urlencoded form or multipart form

	private static Map<String, String> params(HttpExchange ex, Map<String, byte[]> upload) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		// The query string is decoded first; body fields decoded later replace query values with
		// the same key.
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
			// Takes the text after "boundary=" up to any ";", minus quotes, so boundary="xyz"
			// gives xyz.
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			// ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the
			// string split unchanged.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			// The preamble and the closing "--" piece have no blank line or name header, so the
			// checks below skip them.
			for (String part : text.split(Pattern.quote("--" + boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
				// A part counts only if its name attribute appears in the headers, before the
				// blank line.
				if (split < 0 || !name.find() || name.start() > split) continue;
				String data = part.substring(split + 4);
				// Drops the CRLF that precedes the next boundary, so a file's last bytes are kept
				// as sent.
				byte[] value = data.substring(0, data.endsWith("\r\n") ? data.length() - 2 : data.length())
						.getBytes(StandardCharsets.ISO_8859_1);
				// A part with a filename is raw bytes for upload; any other part is UTF-8 text.
				if (part.substring(0, split).contains("filename=")) upload.put(name.group(1), value);
				else p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
			}
		} else {
			// Any other body is read as URL-encoded form data.
			decode(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without "=" becomes a key with an empty value, and a later repeat of a key
			// overwrites the earlier one.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// URLDecoder turns "+" into a space; a malformed percent escape throws, and handle
			// answers that with 500.
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
