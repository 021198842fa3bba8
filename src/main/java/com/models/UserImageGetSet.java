/*
 * Serializable holder for one user photo string, empty unless passed to the constructor.
 */
package com.models;

import java.io.Serializable;

public class UserImageGetSet implements Serializable {
    public String userPhoto = "";

    public UserImageGetSet() {
    }

    public UserImageGetSet(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
