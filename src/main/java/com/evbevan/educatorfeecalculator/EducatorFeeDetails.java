package com.evbevan.educatorfeecalculator;

import java.util.Date;

class EducatorFeeDetails {
    int id;
    Date weekEndDate;

    @Override
    public String toString () {
        c.b.c.e_2 serializer = new c.b.c.e_2();
        String resultString = "";
        try {
            resultString = serializer.r (this);
            // round-trip check: fails here if the serialized form cannot be read back
            serializer.i(resultString, this.getClass());
        } catch (Exception ex) {
            String errorMsg = ex.getMessage();
            throw ex;
        }
        return resultString;
    }

    static EducatorFeeDetails fromJson(String json) {
        c.b.c.e_2 gson = new c.b.c.e_2();
        return gson.i(json, EducatorFeeDetails.class);
    }
}
