/*
 * Static helpers shared across the program: screen size lookups through an Activity's display
 * metrics, a localized "time ago" string built from string resources, a fixed-position date
 * parser, an MD5 hex digest, BBCode stripping by ordered regex replacement, and small array,
 * string and JSON helpers. The methods keep no shared state and can be called in any order.
 * OfflineArtworkManager uses copyBytes, splitText and sortStrings to parse file headers and sort
 * directory listings. Several methods swallow failures and return null or an empty string instead
 * of throwing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.talvelix.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Common utilities.
 */

public final class CommonUtils {
	static {
		String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
	}

	/**
	 * Get screen width.
	 * @return screen width in pixels
	 */

	public static int getScreenWidth(Activity activity) {
		// A fresh DisplayMetrics is filled from the window's default display on every call, and
		// nothing is cached, so each call reports the display at that moment.
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Get screen height.
	 * @return screen height in pixels
	 */

	public static int getScreenHeight(Activity activity) {
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Get relative time.
	 * @return relative time string (seconds ago, minutes ago, hours ago, days ago, weeks ago, months ago, years ago)
	 */

	public static String getRelativeTime(Context context, Date date) {
		// Stays empty if date is null or a resource lookup throws, because the catch below
		// swallows the exception.
		String timeBefore = "";

		try {
			long unixSeconds = date.getTime() / 1000;
			long unixNow = (new Date().getTime()) / 1000;
			// Whole seconds elapsed; a date in the future gives a negative diff, which falls into
			// the first branch.
			long diff = unixNow - unixSeconds;

			// Under a minute no count is shown, only the seconds word; the plural suffix is added
			// unless diff is exactly 1.
			if (diff < 60) 
				timeBefore = context.getString(R.string.text_time_seconds) + ((diff == 1L) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			else if (diff < 3600) {
				// Integer division truncates first: 150 seconds gives 150 / 60 = 2, so the text is
				// "2", the minutes word, the plural suffix and the ago word.
				int minDif = Math.round(diff / 60);
				timeBefore = minDif + " " + context.getString(R.string.text_time_minutes) + ((minDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			} else if (diff < 86400) {
				// For example 7200 / 3600 = 2 hours, while 3599 seconds stays in the minutes
				// branch as 59.
				int hourDif = Math.round(diff / 3600);
				timeBefore = hourDif + " " + context.getString(R.string.text_time_hours) + ((hourDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			} else if (diff < 604800) {
				// This branch covers 1 to 6 days, since its upper bound 604800 is 7 × 86400.
				int dayDif = Math.round(diff / 86400);
				timeBefore = dayDif + " " + context.getString(R.string.text_time_days) + ((dayDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			} else if (diff < 2592200) {
				// For example 1300000 / 604800 truncates to 2 weeks.
				int weekDif = Math.round(diff / 604800);
				timeBefore = weekDif + " " + context.getString(R.string.text_time_weeks) + ((weekDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			} else if (diff < 31104000) {
				// Months and years divide by the same numbers that bound the branches above them,
				// so each branch's count starts at 1.
				int monthDif = Math.round(diff / 2592200);
				timeBefore = monthDif + " " + context.getString(R.string.text_time_months) + ((monthDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			} else {
				int yearDif = Math.round(diff / 31104000);
				timeBefore = yearDif + " " + context.getString(R.string.text_time_years) + ((yearDif == 1) ? "" : context.getString(R.string.text_time_s)) + " " + context.getString(R.string.text_time_ago);
			}
		} catch (Exception e) {}
		return timeBefore;
	}

	/**
	 * Parse date from given string. Must be formatted in YYYY-MM-DD HH:MM:SS
	 * @return a date
	 */

	public static Date parseDate(String dt) {
		// Returns null when dt is null, too short, or has non-digits at the fixed positions,
		// because every parse error is swallowed.
		Date newDt = null;
		try {
			// Fixed offsets after trimming: year at 0-3, month 5-6, day 8-9, hour 11-12, minute
			// 14-15, seconds from 17 to the end; the separator characters are never checked.
			int year = Integer.parseInt(dt.trim().substring(0, 4));
			int month = Integer.parseInt(dt.trim().substring(5, 7));
			int day = Integer.parseInt(dt.trim().substring(8, 10));
			int hour = Integer.parseInt(dt.trim().substring(11, 13));
			int minute = Integer.parseInt(dt.trim().substring(14, 16));
			// Seconds take the rest of the string, so any trailing characters such as a fraction
			// make parseInt throw and the result is null.
			int second = Integer.parseInt(dt.trim().substring(17));
			// The Calendar starts from the current instant in the default time zone, so the parsed
			// fields are read as local time.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, day);
			// Calendar months are zero-based, so a parsed month of 1 is stored as 0.
			cal.set(Calendar.MONTH, month - 1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, second);
			newDt = cal.getTime();
		} catch (Exception _e) {}
		return newDt;
	}
	
	/**
	 * Create md5 hashcode from given string.
	 * @param value The text to hash
	 * @return md5 hash code
	 */

	public static String md5(String value) {
		// Stays null only when no MD5 provider exists; a null value makes getBytes throw a
		// NullPointerException, which is not caught here.
		String md5Hash = null;

		try {
			final MessageDigest md5 = MessageDigest.getInstance("md5");
			md5.reset();
			// getBytes uses the platform default charset, so non-ASCII text is hashed in that
			// encoding.
			md5.update(value.getBytes());
			byte[] hash = md5.digest();
			final StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xFF maps the signed byte to 0-255 so toHexString never returns a
				// negative form; a single digit such as "a" is padded to "0a", so the result is
				// always 32 hex characters for the 16 digest bytes.
				final String hex = Integer.toHexString(0xFF & hash[i]);
				if (hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			md5Hash = hexString.toString();
		} catch (NoSuchAlgorithmException ex) {}
		return md5Hash;
	}
	
	/**
	 * Strip bbcode from given string.
	 * @param text The text to replace
	 * @return simple string
	 */
	
	public static String stripBbcode(String text) {
		String result = text;
		
		// LinkedHashMap keeps insertion order, so line breaks are flattened first and tags are
		// unwrapped before the bare URL pattern runs.
		Map<String, String> replacements = new LinkedHashMap<String, String>();
		// Each key is a regular expression, and each value is its replacement, in which $1 refers
		// to the first group.
		replacements.put("(\r\n|\r|\n|\n\r)", " ");
		// The reluctant .+? stops at the nearest closing tag, so "[b]a[/b] [b]c[/b]" becomes "a
		// c"; because newlines were already replaced by spaces, tags that spanned lines still
		// match.
		replacements.put("\\[b\\](.+?)\\[/b\\]", "$1");
		replacements.put("\\[i\\](.+?)\\[/i\\]", "$1");
		replacements.put("\\[u\\](.+?)\\[/u\\]", "$1");
		// Image and url tags become placeholder text, while youtube and video tags vanish
		// entirely.
		replacements.put("\\[img src=(.+?)\\/]", "(image attached)");
		replacements.put("\\[url=(.+?)\\](.*?)\\[/url\\]", "(link attached)");
		replacements.put("\\[youtube\\](.+?)\\[/youtube\\]", "");
		replacements.put("\\[video\\](.+?)\\[/video\\]", "");
		replacements.put("(^|[^\"'<>])((http(s)?://)[-a-zA-Zа-яА-Я()0-9@:%_+.~#?&;//=]+)([^\"'<>]?)", "(link attached)");
		
		for (Map.Entry<String, String> entry : replacements.entrySet()) 
			result = result.replaceAll(entry.getKey().toString(), entry.getValue().toString());
		
		return result;
	}
	
	/**
	 * Replace string in existing string.
	 * @param str The source to replace
	 * @param find The subject to find
	 * @param rep The replacement
	 * @return string after replaced
	 */
	
	public static String replaceText(String str, String find, String rep) {
		// String.replace swaps every literal occurrence without regex handling; a null str throws.
		return str.replace(find, rep);
	}		
	
	/**
	 * Merge the first two json arrays.
	 * @param arrays json arrays
	 * @return json array after merging
	 */
	
	public static JSONArray mergeJsonArrays(JSONArray... arrays) throws JSONException {
	    // Only arrays[0] and arrays[1] are read, in that order; fewer than two arguments throw
	    // ArrayIndexOutOfBoundsException, and a null element throws NullPointerException.
	    JSONArray result = new JSONArray();
	    for (int a = 0; a < 2; a++) {
	    	JSONArray arr = arrays[a];
		    for (int i = 0; i < arr.length(); i++) 
		    	result.put(arr.get(i));
	    }
	    
	    return result;
	}	
	
	/**
	 * Copy an array of byte from given index (start and end position).
	 * @param source the bytes
	 * @param frIdx The index to start
	 * @param toIdx The index to end (inclusive)
	 * @return array of bytes
	 */
	
	public static byte [] copyBytes(byte [] source, int frIdx, int toIdx) {
		// Returns null when frIdx is negative or toIdx is past the end; copyBytes(b, 5, 12) gives
		// 8 bytes, and toIdx equal to frIdx - 1 gives an empty array.
		byte[] result = null;
		
		if (frIdx >= 0 && toIdx < source.length) {
			result = new byte[toIdx - frIdx + 1];
			for (int i = frIdx; i <= toIdx; i++) 
				result[i - frIdx] = source[i];
		}
		
		return result;
	}	
	
	/**
	 * Split string using given delimiter.
	 * @param str The text to split
	 * @param delimiter The separator to use
	 * @return array of string
	 */
	
	public static String[] splitText(String str, String delimiter) {
		// The delimiter is a regex, which is why callers pass "\\|" and "\\,"; limit -1 keeps
		// trailing empty strings, so "a||" splits into "a", "" and "".
		return str.split(delimiter, -1);
	}
	
	/**
	 * Sort an array of string.
	 * @param names The text to compare
	 * @return sorted array of strings
	 */
	
	public static String[] sortStrings(String[] names) {
		// A bubble sort in place: the passed array itself is reordered and returned. Null or empty
		// input is returned unchanged, a null element throws from compareTo, and the comparison is
		// case-sensitive, so "Zed" sorts before "apple".
		if (names != null && names.length > 0) {
		    for (int i = 0; i < names.length - 1; i++) {
		        for (int j = 0; j < names.length - 1; j++) {
		            if (names[j].compareTo(names[j+1]) > 0) {
		                String temp = names[j];
		                names[j] = names[j+1];
		                names[j+1] = temp;
		            }
		        }
		    }
		}
		return names;
	}
}
