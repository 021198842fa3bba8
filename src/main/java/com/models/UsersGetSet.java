package com.models;

import java.io.Serializable;

/**
 * To get and set value of Users model: a friend offered in the tag and group screens. Serializable
 * so the token view can keep its chosen friends across a state save.
 */
public class UsersGetSet implements Serializable {
    private String name, email, userImg, userId;

    public UsersGetSet(String name, String email, String userImg, String userId) {
        this.name = name;
        this.email = email;
        this.userImg = userImg;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The name: chosen tokens are read back through toString and matched against names.
     */
    @Override
    public String toString() {
        return name;
    }
}
