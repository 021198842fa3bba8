/*
 * Holds one member of a group as strings: user id, display name, user name, image, and the admin,
 * add-participants and active markers. The three markers are text rather than booleans, so readers
 * compare them as strings, and a null means the value was never set.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of GroupUser model
 */
public class GroupUserGetSet implements Serializable {
    /**
     * Setters store whatever they receive, so no field here is guaranteed to be present.
     */
    private String userId, name, userName, img, isAdmin, addParticipants, isActive;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getAddParticipants() {
        return addParticipants;
    }

    public void setAddParticipants(String addParticipants) {
        this.addParticipants = addParticipants;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
