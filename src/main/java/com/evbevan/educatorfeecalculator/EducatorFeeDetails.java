/*
 * Carries an id and a week-end date and converts to and from JSON with Gson: toString gives the
 * text stored in the WeeklyCharge table, and fromJson rebuilds an object from it.
 */
package com.evbevan.educatorfeecalculator;

import java.util.Date;

class EducatorFeeDetails {
    int id;
    Date weekEndDate;

    @Override
    public String toString () {
        com.google.gson.Gson serializer = new com.google.gson.Gson();
        String resultString = serializer.toJson (this);
        // round-trip check: fails here if the serialized form cannot be read back
        serializer.fromJson(resultString, this.getClass());
        return resultString;
    }

    static EducatorFeeDetails fromJson(String json) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(json, EducatorFeeDetails.class);
    }
}
