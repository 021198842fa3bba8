package com.models;

import java.io.Serializable;

/**
 * To get and set value of UserLogin model
 */
public class UserGetSet implements Serializable {
    /**
     * user_img has no default, but the only constructor always assigns it from its argument.
     */
    public String name = "", email = "", username = "", user_img;

    public UserGetSet(String name, String email, String username, String user_img) {
        this.name = name;
        this.email = email;
        this.username = username;
        this.user_img = user_img;
    }

}
