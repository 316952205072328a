/*
 * Parcelable creator that rebuilds an Artwork through its Parcel constructor and allocates typed
 * Artwork arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvelix.model.Artwork;

public final class ArtworkCreator implements Parcelable.Creator<Artwork> {

	public ArtworkCreator() {
	}

	@Override
	public final Artwork createFromParcel(Parcel in) {
		return new Artwork(in);
	}

	@Override
	public final Artwork[] newArray(int size) {
		return new Artwork[size];
	}
}
