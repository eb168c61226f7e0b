/*
 * Collects a week end date and an educator name for a new weekly charge and returns them to the
 * calling screen as result extras. The date field starts at FeeCalculator.weekStart(), and tapping
 * it opens a date picker seeded from weekEndCalendar. Each pick updates both that calendar and the
 * field text. submit reads the two fields and finishes with RESULT_OK, while cancel finishes
 * without setting a result.
 */
package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class NewWeeklyCharge extends Activity {
    Calendar weekEndCalendar;
    EditText weekEndDateField;

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    public void cancel(View view) {
        UiHelper.hideKeyboard(this, null);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down hides the keyboard; every event is still dispatched normally.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            UiHelper.hideKeyboardOnTouchOutside(this, null, event);
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_weekly_charge);
        weekEndDateField = (EditText) findViewById(R.id.editTextWeekEndDate);
        // The field text and the calendar start from the same date, so the picker first opens on
        // the date the field shows.
        weekEndDateField.setText(DateUtils.formatDate(FeeCalculator.weekStart(), "dd/MM/yyyy"));
        weekEndCalendar = Calendar.getInstance();
        weekEndCalendar.setTime(FeeCalculator.weekStart());
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar months count from zero, as the picker's monthOfYear does, so the value
                // is set without adjustment; for example, March arrives as 2.
                weekEndCalendar.set(Calendar.YEAR, year);
                weekEndCalendar.set(Calendar.MONTH, monthOfYear);
                weekEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                weekEndDateField.setText(DateUtils.formatDate(weekEndCalendar.getTime(), "dd/MM/yyyy"));
            }
        };
        final Context activity = this;
        weekEndDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(activity, dateListener,
                        weekEndCalendar.get(Calendar.YEAR),
                        weekEndCalendar.get(Calendar.MONTH),
                        weekEndCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Load Ads
        UiHelper.loadAds(this);
    }

    public void submit(View view) {
        EditText text = (EditText)findViewById(R.id.editTextWeekEndDate);
        EditText educatorName = (EditText)findViewById(R.id.editTextEducatorName);
        Intent data = new Intent();
        Bundle args = new Bundle();
        // The date goes back as the field's text in dd/MM/yyyy form rather than as a Date, so the
        // caller has to parse it.
        args.putString("WeekEndDate", text.getText().toString());
        args.putString("EducatorName", educatorName.getText().toString());
        data.putExtras(args);
        setResult(RESULT_OK, data);
        UiHelper.hideKeyboard(this, null);
        finish();
    }
}
