package com.fenranix;

/**
 * Full-screen view of a post image or of the user's own profile or cover photo: the same viewer as
 * ActivityShowImage, started with the String extra photo (the image URL). Callers showing the
 * user's own photos also send img_type ("user" or "cover") and isUpdate ("1"); nothing in the
 * code says what they should change, so the image is shown the same way.
 */
public class ActivityShowFullImage extends ActivityShowImage {
}
