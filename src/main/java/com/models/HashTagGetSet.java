package com.models;

import java.io.Serializable;

/**
 * To get and set value of HashTag model
 */
public class HashTagGetSet implements Serializable {
    private String tagName, tagId;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
