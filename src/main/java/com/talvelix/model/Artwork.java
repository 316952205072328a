/*
 * Holds one gallery artwork with its author, counters, flags and ArtworkImages list, built empty,
 * from JSON, from a Parcel or as a copy. Every constructor calls initDefaults first, so JSON
 * parsing overwrites only the fields it finds. The Parcel constructor reads fields in the order
 * writeToParcel writes them, with images last through ArtworkImages.CREATOR. getLink gives the
 * stored permalink or one built from id and title.
 */
package com.talvelix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArtworkCreator;

public class Artwork implements Parcelable {

	public String artworkId;
	public String thumbnailUrl;
	public String title;
	public String note;
	public String price;

	public String authorName;
	public String authorId;
	public String authorAvatar;
	public String permalink;

	private String published;
	public String created;

	public int viewCount;
	public int thumbCount;
	public int commentCount;
	public int imageCount;

	public boolean isNew;
	public boolean isBuy;
	private String extraText;
	private boolean isLike;

	public ArrayList<ArtworkImages> images;

	public boolean displayAd;

	public Artwork() {
		initDefaults();
	}

	/**
	 * Each read here matches one write in writeToParcel at the same position, and booleans travel
	 * as ints where only 1 means true.
	 */
	public Artwork(Parcel source) {
		initDefaults();
		
		artworkId = source.readString();
		thumbnailUrl = source.readString();
		title = source.readString();
		note = source.readString();
		
		authorName = source.readString();
		authorId = source.readString();
		authorAvatar = source.readString();
		permalink = source.readString();
		
		created = source.readString();
		published = source.readString();
		
		price = source.readString();

		viewCount = source.readInt();
		thumbCount = source.readInt();
		commentCount = source.readInt();
		imageCount = source.readInt();

		isBuy = (source.readInt() == 1);
		isNew = (source.readInt()== 1);
		displayAd = (source.readInt()== 1);
		
		extraText = source.readString();
		isLike = (source.readInt() == 1);

		images = new ArrayList<ArtworkImages>();
		// If the typed list cannot be read, the artwork keeps an empty image list instead of
		// failing the whole read.
		try {
			source.readTypedList(images, ArtworkImages.CREATOR);
		} catch (Exception e) {
			images = new ArrayList<ArtworkImages>();
		}
	}

	/**
	 * Shallow copy: images refers to the same list object as the source, so changes to one list
	 * show in both.
	 */
	public Artwork(Artwork item) {
		initDefaults();

		artworkId = item.artworkId;
		thumbnailUrl = item.thumbnailUrl;
		title = item.title;
		note = item.note;

		authorName = item.authorName;
		authorId = item.authorId;
		authorAvatar = item.authorAvatar;
		// Uses getLink, so an empty permalink on the source becomes the built link on the copy.
		permalink = item.getLink();

		created = item.created;
		published = item.published;

		price = item.price;

		viewCount = item.viewCount;
		thumbCount = item.thumbCount;
		commentCount = item.commentCount;
		imageCount = item.imageCount;

		isBuy = item.isBuy;

		extraText = item.extraText;
		isLike = item.isLike;

		images = item.images;
		
		isNew = item.isNew;
		
		displayAd = item.displayAd;
	}

	public Artwork(JSONObject json) {
		initDefaults();
		parseJson(json);
	}

	private void initDefaults() {
		artworkId = "";
		thumbnailUrl = "";
		title = "";
		note = "";

		authorName = "";
		authorId = "";
		authorAvatar = "";
		permalink = "";

		created = "";
		published = "";

		price = "0";

		viewCount = 0;
		thumbCount = 0;
		commentCount = 0;
		imageCount = 0;

		isBuy = false;

		extraText = "";
		isLike = false;

		images = new ArrayList<ArtworkImages>();
		
		isNew = false;
		displayAd = false;
	}

	/**
	 * With no stored permalink, builds one from the id and the lower-cased title with spaces
	 * turned into hyphens. For id 42 and title Blue Sky the path ends in 42-blue-sky, and an empty
	 * title leaves it ending in 42-.
	 */
	public final String getLink() {
		if (permalink == null || permalink.isEmpty()) {
			return "http://gallery.example/artwork/" + artworkId + "-"
					+ (title != null && !title.isEmpty() ? title.toLowerCase().replace(" ", "-") : "");
		} else {
			return permalink;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Artwork> CREATOR = new ArtworkCreator();

	/**
	 * Each field has its own try block, so a missing key or wrong type leaves just that field as
	 * it was. On an already populated object this merges rather than resets.
	 */
	public final void parseJson(JSONObject json) {

		if (json == null) {
			return;
		}

		// Missing or malformed fields keep their current values.
		try {
			artworkId = json.getString("id");
		} catch (Exception e) {
		}
		try {
			thumbnailUrl = json.getString("thumbnail");
		} catch (Exception e) {
		}
		try {
			title = json.getString("title");
		} catch (Exception e) {
		}
		try {
			// The author fields share one try, so a missing avatar keeps the name and id already
			// read.
			JSONObject dataObject = json.getJSONObject("author");
			this.authorName = dataObject.getString("display_name");
			authorId = dataObject.getString("id");
			authorAvatar = dataObject.getString("avatar");
		} catch (Exception e) {
		}
		try {
			note = json.getString("note");
		} catch (Exception e) {
		}
		try {
			price = json.getString("price");
		} catch (Exception e) {
		}
		try {
			this.created = json.getString("created");
		} catch (Exception e) {
		}
		try {
			published = json.getString("published");
		} catch (Exception e) {
		}
		try {
			permalink = json.getString("permalink");
		} catch (Exception e) {
		}
		try {
			thumbCount = json.getInt("thumb_count");
		} catch (Exception e) {
		}
		try {
			commentCount = json.getInt("commentCount");
		} catch (Exception e) {
		}
		try {
			viewCount = json.getInt("view");
		} catch (Exception e) {
		}
		try {
			imageCount = json.getInt("imageCount");
		} catch (Exception e) {
		}
		try {
			isBuy = json.getBoolean("is_buy");
		} catch (Exception e) {
		}
		try {
			isLike = json.getBoolean("is_like");
		} catch (Exception e) {
		}
		try {
			JSONArray dataArray = json.getJSONArray("images");
			// An absent or empty array leaves the current images untouched. A non-empty one
			// replaces them, and entries that fail to parse are skipped, so the list can be
			// shorter than the array.
			if (dataArray != null && dataArray.length() > 0) {
				int count = dataArray.length();
				images = new ArrayList<ArtworkImages>(count);
				for (int i = 0; i < count; i++) {
					try {
						images.add(new ArtworkImages(dataArray.getJSONObject(i)));
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			JSONArray dataArray = json.getJSONArray("badges");
			if (dataArray != null && dataArray.length() > 0) {
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					// Badges match case-insensitively, so NEW or New also mark the artwork as new,
					// and parsing only ever sets isNew to true, never clears it.
					String badge = dataArray.getString(i).toLowerCase();

					if (badge.equals("new")) {
						isNew = true;
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			displayAd = json.getBoolean("display_ad");
		} catch (Exception e) {
		}
		
	}

	@Override
	public String toString() {
		return artworkId + "|" + title;
	}

	/**
	 * The order of these writes defines the layout the Parcel constructor reads, so adding or
	 * moving a field means changing both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(artworkId);
		dest.writeString(thumbnailUrl);
		dest.writeString(title);
		dest.writeString(note);
		dest.writeString(authorName);
		dest.writeString(authorId);
		dest.writeString(authorAvatar);
		dest.writeString(permalink);
		dest.writeString(created);
		dest.writeString(published);
		dest.writeString(price);
		dest.writeInt(viewCount);
		dest.writeInt(thumbCount);
		dest.writeInt(commentCount);
		dest.writeInt(imageCount);
		dest.writeInt(isBuy ? 1 : 0);
		dest.writeInt(isNew ? 1 : 0);
		dest.writeInt(displayAd ? 1 : 0);
		dest.writeString(extraText);
		dest.writeInt(isLike ? 1 : 0);
		dest.writeTypedList(images);
	}
}
