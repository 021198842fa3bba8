/*
 * Immutable holder for one media entry. The constructor rejects a null URI or MIME type, so
 * equals, hashCode and toString can use both strings without null checks. Equality and hashing
 * both cover all five fields, so equal objects always produce equal hashes.
 */
package es.zenvavio.network42gallerymodule.model;

abstract class $AutoValue_GalleryMedia extends GalleryMedia {

  private final long id;
  private final String mediaUri;
  private final String mimeType;
  private final long duration;
  private final long dateTaken;

  $AutoValue_GalleryMedia(
      long id,
      String mediaUri,
      String mimeType,
      long duration,
      long dateTaken) {
    this.id = id;
    if (mediaUri == null) {
      throw new NullPointerException("Null mediaUri");
    }
    this.mediaUri = mediaUri;
    if (mimeType == null) {
      throw new NullPointerException("Null mimeType");
    }
    this.mimeType = mimeType;
    this.duration = duration;
    this.dateTaken = dateTaken;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String mediaUri() {
    return mediaUri;
  }

  @Override
  public String mimeType() {
    return mimeType;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public long dateTaken() {
    return dateTaken;
  }

  @Override
  public String toString() {
    return "GalleryMedia{"
        + "id=" + id + ", "
        + "mediaUri=" + mediaUri + ", "
        + "mimeType=" + mimeType + ", "
        + "duration=" + duration + ", "
        + "dateTaken=" + dateTaken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GalleryMedia) {
      GalleryMedia that = (GalleryMedia) o;
      // Compares through the other object's accessors, so any GalleryMedia subclass holding the
      // same five values counts as equal.
      return (this.id == that.id())
           && (this.mediaUri.equals(that.mediaUri()))
           && (this.mimeType.equals(that.mimeType()))
           && (this.duration == that.duration())
           && (this.dateTaken == that.dateTaken());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is mixed in by multiplying by the odd constant 1000003 and then XOR-ing, so the
    // order of the fields changes the result.
    h *= 1000003;
    // Folds the 64-bit value into 32 bits by XOR-ing its high and low halves; for id 0x1_00000005
    // that gives 1 ^ 5 = 4.
    h ^= (int) ((id >>> 32) ^ id);
    h *= 1000003;
    h ^= mediaUri.hashCode();
    h *= 1000003;
    h ^= mimeType.hashCode();
    h *= 1000003;
    h ^= (int) ((duration >>> 32) ^ duration);
    h *= 1000003;
    h ^= (int) ((dateTaken >>> 32) ^ dateTaken);
    return h;
  }

}
