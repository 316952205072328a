/*
 * Describes one image of an artwork, built empty, from explicit values, from a JSON object or from
 * a Parcel. It is written back in the same field order the Parcel constructor reads. getImageUrl
 * and getPermalinkUrl return the stored address when it holds more than whitespace, and a fixed
 * fallback otherwise.
 */
package com.talvelix.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.ArtworkImagesCreator;

public class ArtworkImages implements Parcelable {

	private String id;
	private String slug;
	private String position;
	private String originalImage;
	private String permalinkUrl;

	public String label;

	/**
	 * imageBytes is neither initialised nor parcelled, so it stays null unless set directly and is
	 * lost across a Parcel round trip.
	 */
	public byte[] imageBytes;

	public ArtworkImages() {
		initDefaults();
	}

	public ArtworkImages(Parcel source) {
		initDefaults();

		id = source.readString();
		slug = source.readString();
		position = source.readString();
		originalImage = source.readString();
		permalinkUrl = source.readString();

		label = source.readString();
	}

	/**
	 * width and height are not stored.
	 */
	public ArtworkImages(String idImage, String seoSlug, String pagePosition, String width, String height, String imageUrl, String permalink) {
		initDefaults();

		id = idImage;
		slug = seoSlug;
		position = pagePosition;
		originalImage = imageUrl;
		permalinkUrl = permalink;

		this.label = "";
	}

	/**
	 * The JSON form never sets slug, so the fallback in getPermalinkUrl then builds its address
	 * from an empty slug.
	 */
	public ArtworkImages(JSONObject json) {
		initDefaults();

		if (json == null) {
			return;
		}

		try {
			id = json.getString("id");
		} catch (Exception e) {
		}
		try {
			position = json.getString("position");
		} catch (Exception e) {
		}
		// Width and height are read but not kept.
		try {
			json.getString("width");
		} catch (Exception e) {
		}
		try {
			json.getString("height");
		} catch (Exception e) {
		}
		try {
			originalImage = json.getString("original_image");
		} catch (Exception e) {
		}
		try {
			permalinkUrl = json.getString("permalink");
		} catch (Exception e) {
		}
	}

	private void initDefaults() {
		id = "";
		slug = "";
		position = "";
		originalImage = "";
		permalinkUrl = "";

		label = "";
	}

	public static final Parcelable.Creator<ArtworkImages> CREATOR = new ArtworkImagesCreator();

	public final String getImageUrl() {
		if (originalImage != null && !originalImage.trim().isEmpty()) {
			return originalImage;
		}
		return "https://api.gallery.example/img/chapter/p/null/400/600/null.jpg";
	}

	public final String getPermalinkUrl() {
		if (permalinkUrl != null && !permalinkUrl.trim().isEmpty()) {
			return permalinkUrl;
		}
		// The fallback joins slug and position around a fixed fragment, so slug abc and position 3
		// give a path ending in abc-permalink-slug#3.
		return "http://gallery.example/artwork/" + slug + "-permalink-slug#" + position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return id + "|" + slug + "|" + position + "|" + getImageUrl() + "|" + getPermalinkUrl();
	}

	/**
	 * label is written last to match the read order, and imageBytes is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(slug);
		dest.writeString(position);
		dest.writeString(originalImage);
		dest.writeString(permalinkUrl);
		
		dest.writeString(label);
	}
}
