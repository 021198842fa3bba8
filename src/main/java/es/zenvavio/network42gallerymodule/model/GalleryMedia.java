/*
 * create builds the immutable Parcelable implementation, callers read fields through the abstract
 * accessors, and compareTo sorts entries by dateTaken.
 */
package es.zenvavio.network42gallerymodule.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public abstract class GalleryMedia implements Comparable<GalleryMedia>, Parcelable {

    public static int index;

    public static GalleryMedia create(
            long id,
            String mediaUri,
            String mimeType,
            long duration,
            long dateTaken) {
        return new AutoValue_GalleryMedia(id, mediaUri, mimeType, duration, dateTaken);
    }

    public abstract long id();

    public abstract String mediaUri();

    public abstract String mimeType();

    public abstract long duration();

    public abstract long dateTaken();

    public boolean isVideo() {
        // A substring test on the MIME type, so "video/mp4" gives true and "image/jpeg" gives
        // false.
        return mimeType().contains("video");
    }

    // Newest first: ordered by dateTaken descending
    @Override
    public int compareTo(@NonNull GalleryMedia mVideo) {
        // The arguments are swapped: with this entry at 200 and the other at 100 the result is
        // negative, so this entry sorts first.
        return Long.valueOf(mVideo.dateTaken()).compareTo(dateTaken());
    }

    /**
     * index is static, so every instance shares one value and the last call wins.
     */
    public void setIndex(int index) {
        GalleryMedia.index = index;
    }
}
