/*
 * Serializable record of a time stamp with user id, name, email and profile image strings.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of TimeStamp model
 */
public class TimeStampGetSet implements Serializable {
    public String timeStamp = "", userId = "", name = "", email = "", imgProfile = "";

    public TimeStampGetSet() {
    }

    /**
     * The argument order puts userId last, unlike the field declarations; callers must follow it.
     */
    public TimeStampGetSet(String timeStamp, String name, String email, String imgProfile, String userId) {
        this.timeStamp = timeStamp;
        this.name = name;
        this.email = email;
        this.imgProfile = imgProfile;
        this.userId = userId;
    }
}
