/*
 * Holds one company name; the only constructor requires it, so there is no no-argument
 * construction.
 */
package com.models;

import java.io.Serializable;

public class AddCompanyGetSet implements Serializable {

    public String companyName = "";

    public AddCompanyGetSet(String  companyName) {
        this.companyName = companyName;
    }

}
