/*
 * Adds Android Parcel support. writeToParcel writes the five fields in a fixed order, and CREATOR
 * reads them back in that same order to rebuild an equal object.
 */
package es.zenvavio.network42gallerymodule.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_GalleryMedia extends $AutoValue_GalleryMedia {

  AutoValue_GalleryMedia(
      long id,
      String mediaUri,
      String mimeType,
      long duration,
      long dateTaken) {
    super(id, mediaUri, mimeType, duration, dateTaken);
  }

  public static final Parcelable.Creator<AutoValue_GalleryMedia> CREATOR
      = new Parcelable.Creator<AutoValue_GalleryMedia>() {
    @Override
    public AutoValue_GalleryMedia createFromParcel(Parcel in) {
      // Reads must follow writeToParcel's order exactly (long, string, string, long, long);
      // swapping the two strings would silently exchange the URI and the MIME type.
      return new AutoValue_GalleryMedia(
        in.readLong(),
        in.readString(),
        in.readString(),
        in.readLong(),
        in.readLong());
    }

    @Override
    public AutoValue_GalleryMedia[] newArray(int size) {
      return new AutoValue_GalleryMedia[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id());
    dest.writeString(mediaUri());
    dest.writeString(mimeType());
    dest.writeLong(duration());
    dest.writeLong(dateTaken());
  }

  @Override
  public int describeContents() {
    // Zero reports no special contents such as file descriptors.
    return 0;
  }

}
