/*
 * Serializable record of a link's title, description, image, url and owning post id.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Url model
 */
public class UrlGetSet implements Serializable {
    public String linkTitle = "", linkDesc = "", linkImg = "", postId = "";
    public String linkUrl = "";

    public UrlGetSet() {
    }

    /**
     * linkUrl comes fourth and postId last; a swap would go unnoticed because every argument is a
     * string.
     */
    public UrlGetSet(String linkTitle, String linkDesc, String linkImg, String linkUrl, String postId) {
        this.linkTitle = linkTitle;
        this.linkDesc = linkDesc;
        this.linkImg = linkImg;
        this.linkUrl = linkUrl;
        this.postId = postId;
    }
}
