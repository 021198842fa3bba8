/*
 * Serializable holder for one cover photo string, empty unless passed to the constructor.
 */
package com.models;

import java.io.Serializable;

public class CoverImageGetSet implements Serializable {
    public String coverPhoto = "";

    public CoverImageGetSet() {
    }

    public CoverImageGetSet(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }
}
