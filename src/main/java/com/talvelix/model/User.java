/*
 * Holds a user profile filled from a JSON object or a Parcel, together with a hash of the email
 * computed through CommonUtils.md5. setEmail keeps email and emailHash in step, and parseJson
 * passes the email key through it. isGuest treats the user as a guest when any of id, username or
 * email is empty.
 */
package com.talvelix.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.UserCreator;
import unnamed.CommonUtils;

public class User implements Parcelable {

	public String id;
	public String username;
	public String email;
	public String displayName;
	private String emailHash;
	public String avatar;
	/**
	 * avatarBitmap is not parcelled, so it is null after a Parcel round trip.
	 */
	public Bitmap avatarBitmap;
	public String cash;
	public String mode;

	public User() {
		initDefaults();
	}

	public User(Parcel source) {
		initDefaults();
		
		id = source.readString();
		username = source.readString();
		email = source.readString();
		displayName = source.readString();
		// The hash is taken as stored in the parcel rather than recomputed from email.
		emailHash = source.readString();
		avatar = source.readString();
		cash = source.readString();
		mode = source.readString();
	}

	public User(JSONObject json) {
		initDefaults();
		parseJson(json);
	}

	private void initDefaults() {
		id = "";
		username = "";
		setEmail("");
		displayName = "";
		emailHash = "";
		avatar = "";
		// These defaults make a fresh user a guest, since id, username and email all start empty.
		cash = "0";
		mode = "new";
		avatarBitmap = null;
	}

	public final void setEmail(String mail) {
		email = mail;
		emailHash = CommonUtils.md5(email);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<User> CREATOR = new UserCreator();

	public final void parseJson(JSONObject json) {

		if (json == null) {
			return;
		}

		try {
			id = json.getString("id");
		} catch (Exception e) {
		}
		try {
			username = json.getString("username");
		} catch (Exception e) {
		}
		try {
			setEmail(json.getString("email"));
		} catch (Exception e) {
		}
		try {
			displayName = json.getString("display_name");
		} catch (Exception e) {
		}
		try {
			avatar = json.getString("avatar");
		} catch (Exception e) {
		}
		try {
			cash = json.getString("cash");
		} catch (Exception e) {
		}
		try {
			mode = json.getString("mode");
		} catch (Exception e) {
		}
	}

	public final boolean isGuest() {
		return id.isEmpty() || username.isEmpty() || email.isEmpty();
	}

	/**
	 * Recomputes the hash only when it is empty. An empty email gives an empty token; otherwise
	 * the hash of the email is stored and returned.
	 */
	public final String getGoogleToken() {
		if (emailHash == null || emailHash.isEmpty()) {
			if (email == null || email.isEmpty()) {
				emailHash = "";
			} else {
				emailHash = CommonUtils.md5(email);
			}
		}
		return emailHash;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(username);
		dest.writeString(email);
		dest.writeString(displayName);
		dest.writeString(emailHash);
		dest.writeString(avatar);
		dest.writeString(cash);
		dest.writeString(mode);
	}
}
