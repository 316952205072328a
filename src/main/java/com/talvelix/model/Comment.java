/*
 * Holds one comment with its parent, chapter and author details, filled by parseJson from a JSON
 * object or by the Parcel constructor. There is no JSON constructor, so callers build an empty
 * instance and then call parseJson. writeToParcel writes the eight fields in the order the Parcel
 * constructor reads them.
 */
package com.talvelix.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.CommentCreator;

public class Comment implements Parcelable {

	public String content;
	public String created;
	public String username;

	private String id;
	private String parentId;
	private String chapterId;
	private String authorId;
	private String avatar;

	public Comment() {
		initDefaults();
	}

	public Comment(Parcel source) {
		initDefaults();

		id = source.readString();
		parentId = source.readString();
		chapterId = source.readString();
		content = source.readString();
		created = source.readString();
		authorId = source.readString();
		username = source.readString();
		avatar = source.readString();
	}

	/**
	 * parentId gets no default here, so it stays null until parseJson or a Parcel supplies it.
	 */
	private void initDefaults() {
		id = "";
		content = "";
		chapterId = "";
		created = "";
		authorId = "";
		username = "";
		avatar = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Comment> CREATOR = new CommentCreator();

	public final void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}

		try {
			id = json.getString("id");
		} catch (Exception e) {
		}
		try {
			parentId = json.getString("parent_id");
		} catch (Exception e) {
		}
		try {
			content = json.getString("content");
		} catch (Exception e) {
		}
		try {
			chapterId = json.getString("chapter_id");
		} catch (Exception e) {
		}
		try {
			created = json.getString("created");
		} catch (Exception e) {
		}

		// Each author field has its own inner try, so a missing username still lets id and avatar
		// be read. A missing author object leaves all three unchanged.
		try {
			JSONObject dataObject = json.getJSONObject("author");
			try {
				authorId = dataObject.getString("id");
			} catch (Exception e) {
			}
			try {
				username = dataObject.getString("username");
			} catch (Exception e) {
			}
			try {
				avatar = dataObject.getString("avatar");
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(parentId);
		dest.writeString(chapterId);
		dest.writeString(content);
		dest.writeString(created);
		dest.writeString(authorId);
		dest.writeString(username);
		dest.writeString(avatar);
	}
}
