package com.models;

import java.io.Serializable;

/**
 * To get and set value of AccountsLinked model
 */
public class AccountsLinkedGetSet implements Serializable {
    /**
     * Both default to empty strings; the two-argument constructor stores its arguments as given,
     * nulls included.
     */
    public String emailLinked = "", facebookLinked = "";

    public AccountsLinkedGetSet() {
    }

    public AccountsLinkedGetSet(String emailLinked, String facebookLinked) {
        this.emailLinked = emailLinked;
        this.facebookLinked = facebookLinked;
    }
}
