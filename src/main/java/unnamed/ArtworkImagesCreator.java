/*
 * Parcelable creator for ArtworkImages: createFromParcel delegates to the Parcel constructor, and
 * newArray allocates an empty typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvelix.model.ArtworkImages;

public final class ArtworkImagesCreator implements Parcelable.Creator<ArtworkImages> {

	public ArtworkImagesCreator() {
	}

	@Override
	public final ArtworkImages createFromParcel(Parcel in) {
		return new ArtworkImages(in);
	}

	@Override
	public final ArtworkImages[] newArray(int size) {
		return new ArtworkImages[size];
	}
}
