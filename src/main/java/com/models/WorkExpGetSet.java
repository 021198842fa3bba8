/*
 * Serializable record of one work experience: company, designation, location, description, and a
 * from and to range, all as strings.
 */
package com.models;

import java.io.Serializable;

public class WorkExpGetSet implements Serializable {

    public String companyName = "";
    public String designation = "";
    public String location = "";
    public String description = "";
    public String from = "";
    public String to = "";

    /**
     * Sets only the company name; the other five fields stay empty strings until assigned.
     */
    public WorkExpGetSet(String  companyName) {
        this.companyName = companyName;
    }

    public WorkExpGetSet(String companyName, String designation, String location, String description, String from, String to) {
        this.companyName = companyName;
        this.designation = designation;
        this.location = location;
        this.description = description;
        this.from = from;
        this.to = to;
    }

}
