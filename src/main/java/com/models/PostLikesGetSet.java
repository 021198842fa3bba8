/*
 * Serializable record holding post id, user id, media id and time stamp strings, each empty until
 * assigned.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of PostLike model
 */
public class PostLikesGetSet implements Serializable {
    public String postId = "", userId = "", mediaId = "", timeStamp = "";

    public PostLikesGetSet() {
    }

    public PostLikesGetSet(String postId, String userId, String mediaId, String timeStamp) {
        this.postId = postId;
        this.userId = userId;
        this.mediaId = mediaId;
        this.timeStamp = timeStamp;
    }
}
