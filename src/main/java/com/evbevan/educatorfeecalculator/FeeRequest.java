package com.evbevan.educatorfeecalculator;

import android.content.Context;

import java.util.Date;

class FeeRequest {
    int rateType;
    int hours;
    String label;
    FeeCalculator model;

    FeeRequest(Context context, int rateType, int hours, String label, Date date, FeeCalculator model) {
        this.rateType = rateType;
        this.hours = hours;
        this.label = label;
        // Works on its own FeeCalculator instance rather than the one passed in. The given date
        // then overrides whatever date was copied.
        this.model = new FeeCalculator(context);
        if (model != null) {
            this.model.copyFrom(model);
        }
        this.model.setDate(date);
    }
}
