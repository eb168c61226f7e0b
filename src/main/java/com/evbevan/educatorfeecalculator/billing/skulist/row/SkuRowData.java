/*
 * Holds one row of the in-app items list as three values fixed at construction: the details object
 * that SkuFetcher reads the title, price and id from, an int row type, and the billing type
 * string. There are no setters, so a changed row needs a new object.
 */
package com.evbevan.educatorfeecalculator.billing.skulist.row;

/**
 * One row of the in-app items list: the item's details, the row's type and the billing type.
 */
public class SkuRowData {
    private final c.a.a.a.i details;
    private final int rowType;
    private final String billingType;

    public SkuRowData(c.a.a.a.i details, int rowType, String billingType) {
        this.details = details;
        this.rowType = rowType;
        this.billingType = billingType;
    }

    public c.a.a.a.i getDetails() {
        return details;
    }

    public int getRowType() {
        return rowType;
    }

    public String getBillingType() {
        return billingType;
    }
}
