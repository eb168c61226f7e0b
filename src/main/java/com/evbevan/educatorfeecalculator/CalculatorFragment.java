/*
 * Shows a weekly fee form, keeps its fields in step with a FeeCalculator model, and displays the
 * model's results. onCreateView builds the model from saved preferences, binds the views and fills
 * them. After that, each edit (leaving a text field, tapping a switch, picking a care type) goes
 * through saveAndRefresh, which copies every field into the model via readInputs, recalculates and
 * redraws the result fields. onPause saves the model. onResume offers to move the week-end date to
 * the current week unless the fragment is coming back from the CCS estimate screen. The two CCS
 * calculate buttons open that screen, and onActivityResult offers to copy its percent and hours
 * back.
 */
package com.evbevan.educatorfeecalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CalculatorFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    TabHost tabHost;
    Activity activity;

    /**
     * Holds the week-end date as dd/MM/yyyy text, and readInputs parses it back with the same
     * pattern, so the two must stay in step. It also marks whether views are bound: saveAndRefresh
     * and saveInputs do nothing while it is null.
     */
    private EditText weekEndInput = null;
    /**
     * Seeded from the model's charge date in bindViews and updated by the date picker, so the
     * picker reopens on the last chosen day.
     */
    Calendar calendar = null;

    private Spinner careTypeSpinner = null;

    private EditText stdRateInput = null;
    private EditText nonStdRateInput = null;

    private EditText stdHoursInput = null;
    private EditText nonStdHoursInput = null;

    private TextView ccbRateView = null;
    private EditText ccbRateInput = null;

    private TextView maxCcbHoursView = null;
    private EditText maxCcbHoursInput = null;

    private TextView ccrOnView = null;
    private Switch ccrOnSwitch = null;

    private TextView ccsRateView = null;
    private EditText ccsRateInput = null;
    private Button ccsRateCalcButton = null;


    private TextView maxCcsHoursView = null;
    private EditText maxCcsHoursInput = null;
    private Button maxCcsHoursCalcButton = null;

    private TextView withholdingRateView = null;
    private EditText withholdingRateInput = null;

    private EditText deductionRateInput = null;
    private EditText otherFeeInput = null;

    private Switch schoolAgeSwitch = null;

    private EditText costOfCareInput = null;

    private TextView ccbAmountView = null;
    private EditText ccbAmountInput = null;
    private TextView ccrAmountView = null;
    private EditText ccrAmountInput = null;
    private TextView ccsAmountView = null;
    private EditText ccsAmountInput = null;
    private TextView withholdingAmountView = null;
    private EditText withholdingAmountInput = null;
    private TextView ccsAmountSubWhView = null;
    private EditText ccsAmountSubWhInput = null;
    private EditText parentPayInput = null;
    private TextView parentPayAddWhView = null;
    private EditText parentPayAddWhInput = null;
    private EditText levyAmountInput = null;
    private EditText educatorNetInput = null;

    /**
     * Created in onCreateView and loaded from preferences; all the listeners below read and write
     * this one instance.
     */
    FeeCalculator feeModel = null;
    /**
     * Set just before opening the CCS estimate screen so that, on coming back, onResume skips the
     * week-end date prompt once and then clears the flag.
     */
    boolean returningFromCcsEstimate = false;

    /**
     * Runs when a bound text field loses focus, so typing alone does not recalculate. The null
     * check covers focus changes that arrive before onCreateView has made the model.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus && feeModel != null) {
                saveAndRefresh();
            }
        }
    };

    /**
     * Used for the two switches, whose taps do not move focus and so would not reach
     * focusListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveAndRefresh();
        }
    };

    /**
     * Shared by both CCS calculate buttons. The current week-end text is passed under
     * "WeekEndDate", and request code 2 is what onActivityResult checks for.
     */
    private View.OnClickListener openCcsEstimateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("WeekEndDate", UiHelper.textOf(weekEndInput));
            Intent intent = new Intent(getContext(), CCSPercEstimate.class);
            intent.putExtras(bundle);
            // Must be set before the screen is launched, because onResume runs again on return and reads
            // it.
            returningFromCcsEstimate = true;
            startActivityForResult(intent, 2);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and other request codes are ignored. On OK the user is asked first,
        // and only Yes overwrites the CCS rate and max hours fields from the CCSPercent and
        // CCSMaxHours extras. The model is not changed here; the new values reach it on the next
        // saveAndRefresh or onPause.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            final Bundle bundle = intent.getExtras();

            UiHelper.showChoiceDialog(getContext(), getString(R.string.Info),
                    getString(R.string.getCCSInfoPrompt),
                    getString(R.string.No), new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            // Nothing to do
                        }
                    },
                    getString(R.string.Yes), new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            maxCcsHoursInput.setText(bundle.getString("CCSMaxHours"));
                            ccsRateInput.setText(bundle.getString("CCSPercent"));
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as
        // returningFromCcsEstimate survive a rotation.
        setRetainInstance(true);
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.basic_fragment, container, false);
        ((MainActivity)activity).captionView.setText(activity.getTitle());
        // The model must exist before bindViews, which seeds the date picker calendar from its
        // charge date.
        feeModel = new FeeCalculator(activity);
        feeModel.loadFromPrefs();

        bindViews(rootView);

        // calculate runs before displayResults so the result fields show values from the loaded
        // inputs. populateInputs and setSectionVisibility need the views that bindViews just
        // looked up.
        feeModel.calculate();
        populateInputs();
        setSectionVisibility(feeModel.isCcsPeriod());
        displayResults();
        return rootView;
    }

    @Override
    public void onPause() {
        // Reads the fields into the model and saves it, so an edit still sitting in a focused
        // field is kept when the user leaves.
        saveInputs();
        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A care type change recalculates straight away. The programmatic setSelection calls in
        // populateInputs and setSectionVisibility can also arrive here once the spinner has its
        // listener.
        saveAndRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Full cycle for an edit: all fields into the model, recalculate, redraw results. Unlike
     * saveInputs it does not persist anything.
     */
    void saveAndRefresh() {
        if (weekEndInput != null) {
            readInputs();
            feeModel.calculate();
            displayResults();
        }
    }

    /**
     * Like saveAndRefresh, but it persists the model instead of redrawing; onPause uses it.
     */
    void saveInputs() {
        if (weekEndInput != null) {
            readInputs();
            feeModel.calculate();
            feeModel.save();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt appears whenever the model's date differs from weekStart at all, because
        // Date.compareTo compares exact instants.
        Date weekStart = FeeCalculator.weekStart();

        if (returningFromCcsEstimate) {
            // We return from the CCS Estimator dialog
            returningFromCcsEstimate = false;
        } else {
            if (feeModel.chargeDate.compareTo(weekStart) != 0) {
                final Date newDate = weekStart;
                // No leaves the old date, so the same prompt comes back on the next resume. Yes
                // moves the model to the new week, refills the inputs from it, recalculates, and
                // updates results and sections.
                UiHelper.showChoiceDialog(getContext(), getString(R.string.weekendDateHasChanged),
                    getString(R.string.changeWeekendDatePrompt, DateUtils.formatDate(weekStart, "dd/MM/yyyy")),
                    getString(R.string.no), new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            // Nothing to do
                        }
                    },
                    getString(R.string.yes), new UiHelper.Callback() {
                        @Override
                        public void onAction() {
                            feeModel.setDate(newDate);
                            populateInputs();
                            feeModel.calculate();
                            displayResults();
                            setSectionVisibility(feeModel.isCcsPeriod());
                        }
                    });
            }
        }
        // Runs on every resume, whether or not a prompt was shown.
        stdRateInput.requestFocus();
    }

    @SuppressLint("DefaultLocale")
    private void displayResults() {
        // Writes ten model values with two decimals, e.g. 123.456 shows as 123.46. String.format
        // uses the device's default locale here, which is what the lint suppression allows.
        costOfCareInput.setText(String.format("%.02f", feeModel.total));
        ccbAmountInput.setText(String.format("%.02f", feeModel.subtotal));
        ccrAmountInput.setText(String.format("%.02f", feeModel.creditAmount));
        ccsAmountInput.setText(String.format("%.02f", feeModel.ccsFee));
        withholdingAmountInput.setText(String.format("%.02f", feeModel.withholding));
        ccsAmountSubWhInput.setText(String.format("%.02f", feeModel.ccsNet));
        parentPayAddWhInput.setText(String.format("%.02f", feeModel.totalFee));
        levyAmountInput.setText(String.format("%.02f", feeModel.deductionAmount));
        parentPayInput.setText(String.format("%.02f", feeModel.netFee));
        educatorNetInput.setText(String.format("%.02f", feeModel.netAmount));
    }

    @SuppressLint("DefaultLocale")
    private void populateInputs() {
        // Reverse of readInputs: each field written here needs a matching read there, or edits to
        // it would never reach the model.
        weekEndInput.setText(DateUtils.formatDate(feeModel.chargeDate, "dd/MM/yyyy"));
        careTypeSpinner.setSelection(feeModel.careType);
        stdRateInput.setText(String.format("%.02f", feeModel.standardRate));
        nonStdRateInput.setText(String.format("%.02f", feeModel.nonStandardRate));
        stdHoursInput.setText(String.format("%.02f", feeModel.stdHours));
        nonStdHoursInput.setText(String.format("%.02f", feeModel.nonStdHours));
        ccbRateInput.setText(String.format("%.02f", feeModel.taxRate));
        // A stored 0 counts as unset and is replaced by 50 in the model itself, so a first run
        // shows 50.00 and the next readInputs keeps 50.
        if (feeModel.maxCCBHours == 0.0) {
            feeModel.maxCCBHours = 50.0;
        }
        maxCcbHoursInput.setText(String.format("%.02f", feeModel.maxCCBHours));
        ccrOnSwitch.setChecked(feeModel.ccbEligible);
        ccsRateInput.setText(String.format("%.02f", feeModel.ccsRate));
        maxCcsHoursInput.setText(String.format("%.02f", feeModel.ccsMaxHours));
        withholdingRateInput.setText(String.format("%.02f", feeModel.withholdingRate));
        schoolAgeSwitch.setChecked(feeModel.schoolAge);
        deductionRateInput.setText(String.format("%.02f", feeModel.deductionFeeRate));
        otherFeeInput.setText(String.format("%.02f", feeModel.otherFee));
    }

    private void bindViews(View rootView) {

        // Must run after feeModel is created and before any method that touches a field.
        weekEndInput = (EditText)rootView.findViewById(R.id.weekEnd);
        calendar = Calendar.getInstance();
        calendar.setTime(feeModel.chargeDate);

        // Choosing a date updates the calendar, the model date and the field, then recalculates
        // with the model's current inputs instead of re-reading every field.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int day) {
                // DatePicker months are zero-based like Calendar.MONTH, so they pass straight
                // through.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                feeModel.setDate(calendar.getTime());
                weekEndInput.setText(DateUtils.formatDate(feeModel.chargeDate, "dd/MM/yyyy"));
                feeModel.calculate();
                displayResults();
                setSectionVisibility(feeModel.isCcsPeriod());
            }
        };

        weekEndInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens on the calendar's date, which follows the last choice rather
                // than the field's text.
                new DatePickerDialog(getContext(), dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        careTypeSpinner = (Spinner)rootView.findViewById(R.id.careTypeSpinner);
        // Spinner positions index into careType_array and are stored as the model's careType
        // number, so reordering that array changes what saved values mean.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.careType_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        careTypeSpinner.setAdapter(adapter);
        careTypeSpinner.setOnItemSelectedListener(this);

        stdRateInput = (EditText)rootView.findViewById(R.id.stdRate);
        nonStdRateInput = (EditText)rootView.findViewById(R.id.nonStdRate);
        stdHoursInput = (EditText)rootView.findViewById(R.id.stdHours);
        nonStdHoursInput = (EditText)rootView.findViewById(R.id.nonStdHours);

        ccbRateView = (TextView)rootView.findViewById(R.id.ccbRateView);
        ccbRateInput = (EditText)rootView.findViewById(R.id.ccbRate);

        maxCcbHoursView = (TextView)rootView.findViewById(R.id.maxCCBHoursView);
        maxCcbHoursInput = (EditText)rootView.findViewById(R.id.maxCCBHours);

        ccrOnView = (TextView)rootView.findViewById(R.id.ccrOnView);
        ccrOnSwitch = (Switch)rootView.findViewById(R.id.ccrOn);

        ccsRateView = (TextView)rootView.findViewById(R.id.ccsRateView);
        ccsRateInput = (EditText)rootView.findViewById(R.id.ccsRate);
        ccsRateCalcButton = (Button)rootView.findViewById(R.id.ccsRateCalc);

        maxCcsHoursView = (TextView) rootView.findViewById(R.id.maxCCSHoursView);
        maxCcsHoursInput = (EditText) rootView.findViewById(R.id.maxCCSHours);
        maxCcsHoursCalcButton = (Button) rootView.findViewById(R.id.maxCCSHoursCalc);

        withholdingRateView = (TextView) rootView.findViewById(R.id.withholdingRateView);
        withholdingRateInput = (EditText) rootView.findViewById(R.id.withholdingRate);

        schoolAgeSwitch = (Switch)rootView.findViewById(R.id.schoolAge);

        deductionRateInput = (EditText)rootView.findViewById(R.id.deductionRate);
        otherFeeInput = (EditText)rootView.findViewById(R.id.otherFee);

        costOfCareInput = (EditText)rootView.findViewById(R.id.costOfCare);
        ccbAmountView = (TextView)rootView.findViewById(R.id.ccbAmountView);
        ccbAmountInput = (EditText)rootView.findViewById(R.id.ccbAmount);
        ccrAmountView = (TextView)rootView.findViewById(R.id.ccrAmountView);
        ccrAmountInput = (EditText)rootView.findViewById(R.id.ccrAmount);
        ccsAmountView = (TextView)rootView.findViewById(R.id.ccsAmountView);
        ccsAmountInput = (EditText)rootView.findViewById(R.id.ccsAmount);
        withholdingAmountView = (TextView)rootView.findViewById(R.id.withholdingAmountView);
        withholdingAmountInput = (EditText)rootView.findViewById(R.id.withholdingAmount);
        ccsAmountSubWhView = (TextView)rootView.findViewById(R.id.ccsAmountSubWHView);
        ccsAmountSubWhInput = (EditText)rootView.findViewById(R.id.ccsAmountSubWH);
        parentPayAddWhView = (TextView)rootView.findViewById(R.id.parentPayAddWHView);
        parentPayAddWhInput = (EditText)rootView.findViewById(R.id.parentPayAddWH);
        parentPayInput = (EditText)rootView.findViewById(R.id.parentPay);
        levyAmountInput = (EditText)rootView.findViewById(R.id.levyAmount);
        educatorNetInput = (EditText)rootView.findViewById(R.id.educatorNetAmount);

        // Text fields recalculate when they lose focus, the switches use clickListener, and both
        // calc buttons share openCcsEstimateListener.
        stdRateInput.setOnFocusChangeListener(focusListener);
        nonStdRateInput.setOnFocusChangeListener(focusListener);
        otherFeeInput.setOnFocusChangeListener(focusListener);
        stdHoursInput.setOnFocusChangeListener(focusListener);
        nonStdHoursInput.setOnFocusChangeListener(focusListener);
        ccbRateInput.setOnFocusChangeListener(focusListener);
        maxCcbHoursInput.setOnFocusChangeListener(focusListener);
        ccrOnSwitch.setOnClickListener(clickListener);
        ccsRateInput.setOnFocusChangeListener(focusListener);
        maxCcsHoursInput.setOnFocusChangeListener(focusListener);
        withholdingRateInput.setOnFocusChangeListener(focusListener);
        schoolAgeSwitch.setOnClickListener(clickListener);
        deductionRateInput.setOnFocusChangeListener(focusListener);
        otherFeeInput.setOnFocusChangeListener(focusListener);

        ccsRateCalcButton.setOnClickListener(openCcsEstimateListener);
        maxCcsHoursCalcButton.setOnClickListener(openCcsEstimateListener);

    }

    public static CalculatorFragment newInstance(TabHost tabHost, Menu menu) {
        // Stores the tab host directly on the new instance and attaches an empty arguments bundle.
        CalculatorFragment f = new CalculatorFragment();
        f.tabHost = tabHost;
        f.setArguments(new Bundle());
        return f;
    }

    private void readInputs() {
        // The date is set first. Numbers go through safeParseDouble, and the last step updates
        // section visibility, which may move the care type to the second entry when the date is
        // outside the CCS period.
        feeModel.setDate(DateUtils.parseDate(weekEndInput.getText().toString(), "dd/MM/yyyy"));
        feeModel.careType = careTypeSpinner.getSelectedItemPosition();
        feeModel.standardRate = DateUtils.safeParseDouble(stdRateInput.getText().toString());
        feeModel.nonStandardRate = DateUtils.safeParseDouble(nonStdRateInput.getText().toString());
        feeModel.stdHours = DateUtils.safeParseDouble(stdHoursInput.getText().toString());
        feeModel.nonStdHours = DateUtils.safeParseDouble(nonStdHoursInput.getText().toString());
        feeModel.taxRate = DateUtils.safeParseDouble(ccbRateInput.getText().toString());
        feeModel.maxCCBHours = DateUtils.safeParseDouble(maxCcbHoursInput.getText().toString());
        feeModel.ccbEligible = ccrOnSwitch.isChecked();
        feeModel.ccsRate = DateUtils.safeParseDouble(ccsRateInput.getText().toString());
        feeModel.ccsMaxHours = DateUtils.safeParseDouble(maxCcsHoursInput.getText().toString());
        feeModel.withholdingRate = DateUtils.safeParseDouble(withholdingRateInput.getText().toString());
        feeModel.schoolAge = schoolAgeSwitch.isChecked();
        feeModel.deductionFeeRate = DateUtils.safeParseDouble(deductionRateInput.getText().toString());
        feeModel.otherFee = DateUtils.safeParseDouble(otherFeeInput.getText().toString());
        setSectionVisibility(feeModel.isCcsPeriod());
    }

    private void setSectionVisibility(boolean ccsPeriod) {
        // Shows either the pre2018 group or the post2018 group, never both. INVISIBLE rather than
        // GONE keeps the hidden views' space in the layout, so rows do not shift when the date
        // crosses the period boundary.
        int pre2018 = ccsPeriod ? View.INVISIBLE : View.VISIBLE;
        int post2018 = ccsPeriod ? View.VISIBLE : View.INVISIBLE;

        ccbRateView.setVisibility(pre2018);
        ccbRateInput.setVisibility(pre2018);
        maxCcbHoursView.setVisibility(pre2018);
        maxCcbHoursInput.setVisibility(pre2018);
        ccrOnView.setVisibility(pre2018);
        ccrOnSwitch.setVisibility(pre2018);

        ccsRateView.setVisibility(post2018);
        ccsRateInput.setVisibility(post2018);
        ccsRateCalcButton.setVisibility(post2018);
        maxCcsHoursView.setVisibility(post2018);
        maxCcsHoursInput.setVisibility(post2018);
        maxCcsHoursCalcButton.setVisibility(post2018);
        withholdingRateView.setVisibility(post2018);
        withholdingRateInput.setVisibility(post2018);

        if (!ccsPeriod) {
            // Outside the CCS period the care type is fixed to the second entry
            careTypeSpinner.setSelection(1);
        }
        // The care type can be changed only in the CCS period.
        careTypeSpinner.setEnabled(ccsPeriod);

        ccbAmountView.setVisibility(pre2018);
        ccbAmountInput.setVisibility(pre2018);
        ccrAmountView.setVisibility(pre2018);
        ccrAmountInput.setVisibility(pre2018);

        ccsAmountView.setVisibility(post2018);
        ccsAmountInput.setVisibility(post2018);
        withholdingAmountView.setVisibility(post2018);
        withholdingAmountInput.setVisibility(post2018);
        ccsAmountSubWhView.setVisibility(post2018);
        ccsAmountSubWhInput.setVisibility(post2018);
        parentPayAddWhView.setVisibility(post2018);
        parentPayAddWhInput.setVisibility(post2018);
    }
}
