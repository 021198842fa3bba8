/*
 * Serializable record linking a hashtag id to a post id with a count, a tag name and a tag image,
 * all as strings. Fields are public, and each getter and setter reads or writes that same field
 * directly, so both ways of access always see the same value.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of HashTagPostGetSet model
 */
public class HashTagPostGetSet implements Serializable {
    /**
     * The count is text, so callers must parse it before doing any arithmetic.
     */
    public String hashtagId = "", postId = "", count = "";

    public String tagName = "", imgTag = "";

    public String getTagName() {
        return tagName;
    }



    public void setTagName(String tagName) {
        this.tagName = tagName;
    }


    public String getImgTag() {
        return imgTag;
    }

    public void setImgTag(String imgTag) {
        this.imgTag = imgTag;
    }

    public String getHashtagId() {
        return hashtagId;
    }

    public void setHashtagId(String hashtagId) {
        this.hashtagId = hashtagId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
