/*
 * Pairs two charge ids and a label with its own FeeCalculator, copied from the given model when
 * one is passed, and moved to the given date.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;

import java.util.Date;

class FeeRequest {
    int weeklyChargeId;
    int childChargeId;
    String label;
    FeeCalculator model;

    FeeRequest(Context context, int weeklyChargeId, int childChargeId, String label, Date date, FeeCalculator model) {
        this.weeklyChargeId = weeklyChargeId;
        this.childChargeId = childChargeId;
        this.label = label;
        this.model = new FeeCalculator(context);
        if (model != null) {
            this.model.copyFrom(model);
        }
        // Runs after copyFrom so the given date replaces the copied one.
        this.model.setDate(date);
    }
}
