/*
 * Holds one education entry of a profile: school id and name, the batch years from and to, degree,
 * field of study and description, all as strings behind getters and setters that store the given
 * reference without checking it. Nothing here relates batchFrom to batchTo, so an entry may carry
 * any text, or null, in either.
 */
package com.models;

import java.io.Serializable;

/**
 * To get and set value of Education model
 */
public class EducationGetSet implements Serializable {
    /**
     * Public, so code can read or write it directly as well as through getSchoolName and
     * setSchoolName; both routes reach this same field.
     */
    public String schoolName;
    /**
     * Each of these is null until its setter runs.
     */
    private String schoolId, batchFrom, batchTo, degree, fieldOfStudy, description;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBatchFrom() {
        return batchFrom;
    }

    public void setBatchFrom(String batchFrom) {
        this.batchFrom = batchFrom;
    }

    public String getBatchTo() {
        return batchTo;
    }

    public void setBatchTo(String batchTo) {
        this.batchTo = batchTo;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getFieldOfStudy() {
        return fieldOfStudy;
    }

    public void setFieldOfStudy(String fieldOfStudy) {
        this.fieldOfStudy = fieldOfStudy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
