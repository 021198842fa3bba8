/*
 * Holds one user offered for tagging, with id, full name, user name, email and image as strings
 * stored by setters without checks; Config.listFriends keeps a shared list of these for the tag
 * screens.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of TagUser model
 */
public class TagUserGetSet implements Serializable {
    /**
     * Each value is null until its setter runs.
     */
    private String userId, userFullname, userName, email, userImg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFullname() {
        return userFullname;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
