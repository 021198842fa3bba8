/*
 * Holds a user as shown in user lists: name, user name, email, id, profile image, profile type and
 * a follow flag, all as strings, reached partly through public fields and partly through
 * accessors.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of User model
 */
public class User implements Serializable {
    /**
     * Public, so these can be assigned directly; email is set that way only, since this class has
     * no setter for it.
     */
    public String name, username, email;
    /**
     * profile_type and follow_flag are text markers that readers compare as strings; each is null
     * until assigned.
     */
    private String userId, imageProfile, profile_type, follow_flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public void setProfile_type(String profile_type) {
        this.profile_type = profile_type;
    }

    public String getFollow_flag() {
        return follow_flag;
    }
}
