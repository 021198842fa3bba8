/*
 * Serializable record of one media item's album id, post id, description, url and type strings.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Media model
 */
public class MediaGetSet implements Serializable {
    public String albumId = "", description = "", url = "", type = "", postId = "";

    public MediaGetSet() {
    }

    /**
     * Arguments run albumId, postId, description, url, type, which differs from the field
     * declaration order; calls must follow this order.
     */
    public MediaGetSet(String albumId, String postId, String description, String url, String type) {
        this.albumId = albumId;
        this.postId = postId;
        this.description = description;
        this.url = url;
        this.type = type;
    }
}
