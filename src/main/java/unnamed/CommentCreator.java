/*
 * Lets Android rebuild Comment objects from a Parcel: each one is read by Comment's Parcel
 * constructor, and newArray returns arrays with every slot null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvelix.model.Comment;

public final class CommentCreator implements Parcelable.Creator<Comment> {

	public CommentCreator() {
	}

	@Override
	public final Comment createFromParcel(Parcel in) {
		return new Comment(in);
	}

	@Override
	public final Comment[] newArray(int size) {
		return new Comment[size];
	}
}
