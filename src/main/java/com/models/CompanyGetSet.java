package com.models;

import java.io.Serializable;

/**
 * To get and set value of Company model
 */
public class CompanyGetSet implements Serializable {
    public String companyName = "";

    /**
     * Leaves companyName as an empty string, not null.
     */
    public CompanyGetSet() {
    }

    public CompanyGetSet(String companyName) {
        this.companyName = companyName;
    }
}
