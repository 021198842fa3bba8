/*
 * Serializable record of a post id, user id, name and time stamp, all kept as strings that start
 * empty until assigned.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Album model
 */
public class Album implements Serializable {
    public String postId = "", userId = "", name = "", timeStamp = "";

    public Album() {
    }

    public Album(String postId, String userId, String name, String timeStamp) {
        this.postId = postId;
        this.userId = userId;
        this.name = name;
        this.timeStamp = timeStamp;
    }
}
