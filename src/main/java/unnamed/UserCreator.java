/*
 * Parcelable creator for User: unparcelling delegates to User's Parcel constructor, and newArray
 * returns an array of null slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvelix.model.User;

public final class UserCreator implements Parcelable.Creator<User> {

	public UserCreator() {
	}

	@Override
	public final User createFromParcel(Parcel in) {
		return new User(in);
	}

	@Override
	public final User[] newArray(int size) {
		return new User[size];
	}
}
