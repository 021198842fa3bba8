/*
 * Holds one work history entry of a profile: company id and name, designation, location,
 * description and the from and to years, all as strings behind plain getters and setters. Nothing
 * here ties fromYear to toYear, so their order and format depend on the screens that fill them.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of WorkHistory model
 */
public class WorkHistoryGetSet implements Serializable {
    /**
     * Years are text, not numbers, so any comparison must parse them first; each field is null
     * until its setter runs.
     */
    private String companyId, company, designation, location, description, fromYear, toYear;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFromYear() {
        return fromYear;
    }

    public void setFromYear(String fromYear) {
        this.fromYear = fromYear;
    }

    public String getToYear() {
        return toYear;
    }

    public void setToYear(String toYear) {
        this.toYear = toYear;
    }
}
