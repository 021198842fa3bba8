package com.models;

import java.io.Serializable;

/**
 * To get and set value of DeactivateAccount model
 */
public class DeactivateAccountGetSet implements Serializable {
    public String reason = "", info = "";


    /**
     * Leaves reason and info as empty strings until they are set.
     */
    public DeactivateAccountGetSet() {
    }

    public DeactivateAccountGetSet(String reason, String info) {
        this.reason = reason;
        this.info = info;
    }
}
