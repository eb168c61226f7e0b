/*
 * Shows and edits the per-child fee records of one week, one record at a time, computing each
 * child's amounts with FeeCalculator and storing them through ChargeDatabaseHelper. onCreateView
 * loads the week and its child records, creating a first record when there is none, and
 * refreshCharge renders the record at childIndex. Edits flow back through readInputs, calculate
 * and showAmounts when a wired text field loses focus, a switch is clicked or a care type is
 * chosen. Those paths change only the in-memory record. saveCurrent also writes it to the
 * database; it runs before moving to another child, before adding one, and in onPause unless the
 * week is being deleted.
 */
package com.evbevan.educatorfeecalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fragment is its own listener for the care-type spinner, so a new selection re-reads the
 * screen and re-renders the sections.
 */
public class WeeklyChargeFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Used by the add-child limit dialog to switch to the configuration tab.
     */
    TabHost tabHost;
    /**
     * onCreateOptionsMenu clears and inflates into this stored menu, not into the menu passed to
     * it.
     */
    Menu menu;
    /**
     * Key for both the week record and its child charges, for loading, saving and deleting.
     */
    int weeklyChargeId;
    /**
     * Loaded in onCreateView; its date is stamped onto every record that refreshCharge shows and
     * every record saved.
     */
    WeekRecord week;
    /**
     * Set in onCreateView and cast to MainActivity by several handlers, so it must belong to a
     * MainActivity.
     */
    Context context;

    private TextView educatorSectionLabel = null;
    private TextView childSectionLabel = null;
    Button prevChildButton = null;
    Button nextChildButton = null;
    Button addChildButton = null;
    Button deleteChildButton = null;
    private TextView weekEndText = null;
    private Spinner careTypeSpinner = null;
    private EditText childNameInput = null;
    private EditText stdRateInput = null;
    private EditText nonStdRateInput = null;
    private EditText adminRateInput = null;
    private EditText deductionRateInput = null;
    private EditText stdHoursInput = null;
    private EditText nonStdHoursInput = null;
    private EditText otherFeeInput = null;
    private TextView ccbRateLabel = null;
    private EditText ccbRateInput = null;
    private TextView maxCcbHoursLabel = null;
    private EditText maxCcbHoursInput = null;
    private TextView ccrOnLabel = null;
    private Switch ccrOnSwitch = null;
    private TextView ccsRateLabel = null;
    private EditText ccsRateInput = null;
    private Button ccsRateCalcButton = null;
    private TextView maxCcsHoursLabel = null;
    private EditText maxCcsHoursInput = null;
    private Button maxCcsHoursCalcButton = null;
    private TextView withholdingRateLabel = null;
    private EditText withholdingRateInput = null;
    private Switch schoolAgeSwitch = null;
    private EditText costOfCareInput = null;
    private TextView ccbAmountLabel = null;
    private EditText ccbAmountInput = null;
    private TextView ccrAmountLabel = null;
    private EditText ccrAmountInput = null;
    private TextView ccsAmountLabel = null;
    private EditText ccsAmountInput = null;
    private TextView withholdingAmountLabel = null;
    private EditText withholdingAmountInput = null;
    private TextView ccsAmountSubWhLabel = null;
    private EditText ccsAmountSubWhInput = null;
    private EditText levyAmountInput = null;
    private EditText parentPayInput = null;
    private TextView parentPayAddWhLabel = null;
    private EditText parentPayAddWhInput = null;
    private EditText educatorNetAmountInput = null;

    /**
     * Created anew in each onCreateView and used for every read and write in this fragment.
     */
    ChargeDatabaseHelper repository;

    /**
     * Records for this week in display order. onCreateView makes sure it holds at least one, and
     * deleteCurrentChild resets the last one instead of removing it, so get(childIndex) always has
     * an element to return.
     */
    ArrayList<FeeCalculator> childCharges;
    /**
     * Kept within 0 to childCharges.size() - 1: the navigation buttons check the bounds, adding
     * points at the new last element, and deleting clamps it.
     */
    int childIndex;
    /**
     * Null from view binding until the first refreshCharge; afterwards it is the record being
     * shown, which readInputs fills and showAmounts reads.
     */
    FeeCalculator currentCharge = null;
    /**
     * Set just before the tab's data is deleted, so that onPause does not write the current record
     * back; onPause clears it again.
     */
    boolean deleting = false;

    /**
     * Shared by the rate, hours, fee and CCB/CCS/withholding text fields wired in bindViews, so
     * leaving any of them recalculates the amounts.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean has_focus) {
            // Focus can change between bindViews and the first refreshCharge, when there is no
            // record to read into yet.
            if (!has_focus && (currentCharge != null)) saveAndRecalc();
        }
    };

    /**
     * Each switch click reads the whole screen into the record and recalculates, so the new switch
     * state takes effect at once.
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveAndRecalc();
        }
    };

    /**
     * Both CCS calculator buttons share this listener and open the same estimate screen.
     */
    private View.OnClickListener calculatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // The estimate screen receives the week-end date exactly as displayed, in dd/MM/yyyy
            // form.
            bundle.putString("WeekEndDate", UiHelper.textOf(weekEndText));
            Intent intent = new Intent(getContext(), CCSPercEstimate.class);
            intent.putExtras(bundle);
            // Request code 2 is the one handled in onActivityResult.
            WeeklyChargeFragment.this.startActivityForResult(intent,2);
        }
    };

    /**
     * Switches the form between the CCB fields and the CCS fields. INVISIBLE keeps each hidden
     * view's space in the layout, so the other fields do not shift. Example: isCCSPeriod false
     * gives hide = VISIBLE and show = INVISIBLE, so the CCB rate, hours and CCR switch appear and
     * every CCS and withholding field is hidden.
     */
    private void setSectionsVisible(boolean isCCSPeriod) {
        int hide = isCCSPeriod ? View.INVISIBLE : View.VISIBLE;
        int show = isCCSPeriod ? View.VISIBLE : View.INVISIBLE;
        ccbRateLabel.setVisibility(hide);
        ccbRateInput.setVisibility(hide);
        maxCcbHoursLabel.setVisibility(hide);
        maxCcbHoursInput.setVisibility(hide);
        ccrOnLabel.setVisibility(hide);
        ccrOnSwitch.setVisibility(hide);
        ccsRateLabel.setVisibility(show);
        ccsRateInput.setVisibility(show);
        ccsRateCalcButton.setVisibility(show);
        maxCcsHoursLabel.setVisibility(show);
        maxCcsHoursInput.setVisibility(show);
        maxCcsHoursCalcButton.setVisibility(show);
        withholdingRateLabel.setVisibility(show);
        withholdingRateInput.setVisibility(show);
        // Outside the CCS period the care type is pinned to position 1 and the spinner is
        // disabled. If this changes the selection, the spinner reports it to onItemSelected, which
        // reads it back into careType.
        if (!isCCSPeriod) careTypeSpinner.setSelection(1);
        careTypeSpinner.setEnabled(isCCSPeriod);
        ccbAmountLabel.setVisibility(hide);
        ccbAmountInput.setVisibility(hide);
        ccrAmountLabel.setVisibility(hide);
        ccrAmountInput.setVisibility(hide);
        ccsAmountLabel.setVisibility(show);
        ccsAmountInput.setVisibility(show);
        withholdingAmountLabel.setVisibility(show);
        withholdingAmountInput.setVisibility(show);
        ccsAmountSubWhLabel.setVisibility(show);
        ccsAmountSubWhInput.setVisibility(show);
        parentPayAddWhLabel.setVisibility(show);
        parentPayAddWhInput.setVisibility(show);
    }

    @SuppressLint("DefaultLocale")
    private void showAmounts() {
        costOfCareInput.setText(String.format("%.02f", currentCharge.total));
        ccbAmountInput.setText(String.format("%.02f", currentCharge.subtotal));
        ccrAmountInput.setText(String.format("%.02f", currentCharge.creditAmount));
        ccsAmountInput.setText(String.format("%.02f", currentCharge.ccsFee));
        withholdingAmountInput.setText(String.format("%.02f", currentCharge.withholding));
        ccsAmountSubWhInput.setText(String.format("%.02f", currentCharge.ccsNet));
        levyAmountInput.setText(String.format("%.02f", currentCharge.deductionAmount));
        parentPayInput.setText(String.format("%.02f", currentCharge.netFee));
        parentPayAddWhInput.setText(String.format("%.02f", currentCharge.totalFee));
        educatorNetAmountInput.setText(String.format("%.02f", currentCharge.netAmount));
    }

    @SuppressLint("DefaultLocale")
    private void showInputs() {
        weekEndText.setText(DateUtils.formatDate(currentCharge.chargeDate, "dd/MM/yyyy"));
        // The position is the record's careType index into careType_array.
        careTypeSpinner.setSelection(currentCharge.careType);
        childNameInput.setText(currentCharge.label);
        stdRateInput.setText(String.format("%.02f", currentCharge.standardRate));
        nonStdRateInput.setText(String.format("%.02f", currentCharge.nonStandardRate));
        adminRateInput.setText(String.format("%.02f", currentCharge.adminFeeRate));
        deductionRateInput.setText(String.format("%.02f", currentCharge.deductionFeeRate));
        stdHoursInput.setText(String.format("%.02f", currentCharge.stdHours));
        nonStdHoursInput.setText(String.format("%.02f", currentCharge.nonStdHours));
        otherFeeInput.setText(String.format("%.02f", currentCharge.otherFee));
        ccbRateInput.setText(String.format("%.02f", currentCharge.taxRate));
        // an unset maximum of CCB hours defaults to 50
        if (currentCharge.maxCCBHours == 0.0) currentCharge.maxCCBHours = 50.0;
        maxCcbHoursInput.setText(String.format("%.02f", currentCharge.maxCCBHours));
        ccrOnSwitch.setChecked(currentCharge.ccbEligible);
        ccsRateInput.setText(String.format("%.02f", currentCharge.ccsRate));
        maxCcsHoursInput.setText(String.format("%.02f", currentCharge.ccsMaxHours));
        withholdingRateInput.setText(String.format("%.02f", currentCharge.withholdingRate));
        schoolAgeSwitch.setChecked(currentCharge.schoolAge);
        // Runs last, because it can override the care-type selection made above.
        setSectionsVisible(currentCharge.isCcsPeriod());
    }

    /**
     * With more than one record, the row is removed by the record's count. If the repository
     * reports failure, an error dialog is shown and the list keeps the record. Example: three
     * records with index 2 deleted leaves two, and the index is clamped from 2 to 1.
     */
    private void deleteCurrentChild() {
        if (childCharges.size() > 1) { // delete from repository
            if (!repository.deleteChildCharge(currentCharge.count)) {
                UiHelper.showInfoDialog(context, getString(R.string.error), getString(R.string.errorDeletingChildCharge), null);
            }
            else {
                childCharges.remove(childIndex);
            }
            // After a failed delete the size is unchanged and the index is still in range, so this
            // only acts after a removal.
            if (childIndex > childCharges.size() - 1)
                childIndex = childCharges.size() - 1;
        }
        else { // the only record is reset instead of deleted
            // The single record is cleared in memory and relabelled as the first child. It reaches
            // the database at the next saveCurrent.
            currentCharge.reset(true);
            currentCharge.label = DateUtils.childLabel(1);
        }
        refreshCharge();
    }

    /**
     * Must run before refreshCharge, since showInputs and showAmounts write into the views found
     * here.
     */
    private void bindViews(View view) {
        educatorSectionLabel = view.findViewById(R.id.educatorSectionView);
        // The two section headings are drawn underlined by adding the underline flag to their
        // current paint flags.
        educatorSectionLabel.setPaintFlags(educatorSectionLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        childSectionLabel = view.findViewById(R.id.childSectionView);
        childSectionLabel.setPaintFlags(childSectionLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        prevChildButton = view.findViewById(R.id.prevChildChargeButton);
        prevChildButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (childIndex > 0) {
                    // The record being left is read from the screen and saved before the index
                    // moves, so its edits are not lost when another child is rendered.
                    saveCurrent();
                    childIndex--;
                    refreshCharge();
                }
            }
        });
        nextChildButton = view.findViewById(R.id.nextChildChargeButton);
        nextChildButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The last valid index is size - 1, so at the last record the click does nothing.
                if (childIndex < childCharges.size() - 1) {
                    saveCurrent();
                    childIndex++;
                    refreshCharge();
                }
            }
        });
        addChildButton = view.findViewById(R.id.addChildChargeButton);
        addChildButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The settings are read on each click, so a change made on the configuration tab
                // applies without recreating this fragment.
                AppSettings appConfig = new AppSettings(context, false);
                // Without unlimited records, at most two children are allowed. Example: with two
                // records, a third click shows the warning, and Yes opens the configuration tab
                // with openOnCreate set.
                if ((!appConfig.unlimitedChildrenRecords) && (childCharges.size() >= 2)) {
                    UiHelper.showChoiceDialog(context, getString(R.string.warning), getString(R.string.maxDemoChildrenRecordsAlert, 2),
                            getString(R.string.no), null, getString(R.string.yes),
                            new UiHelper.Callback() {
                                public void onAction() {
                                    ((MainActivity)context).configurationTab.openOnCreate = true;
                                    tabHost.setCurrentTabByTag("CONFIGURATION_TAB");
                                }
                            }
                    );
                }
                else {
                    saveCurrent(); // save current record first!
                    // The request takes count 0 and the current record as its source. The model it
                    // provides becomes the new current record.
                    FeeRequest request = new FeeRequest(context, weeklyChargeId,
                            0, DateUtils.childLabel(childCharges.size()),
                            week.date, currentCharge);
                    currentCharge = request.model; // new FeeCalculator retrieved in "request.model".
                    // Example: with one existing record, the new one is labelled with
                    // childLabel(2).
                    currentCharge.label = DateUtils.childLabel(childCharges.size() + 1);
                    // The returned value is stored in count. persistCurrentCharge and
                    // deleteCurrentChild later pass count back to the repository to address this
                    // record.
                    int countIndex = repository.saveChildCharge(request);
                    currentCharge.count = countIndex;
                    childCharges.add(currentCharge);
                    // The new record is appended last, so the index points at it before
                    // refreshCharge renders it.
                    childIndex = childCharges.size() - 1;
                    refreshCharge();
                }
            }
        });
        deleteChildButton = view.findViewById(R.id.deleteChildChargeButton);
        deleteChildButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletion of the shown child runs only after the user confirms with Yes.
                UiHelper.showChoiceDialog(context, getString(R.string.warning), getString(R.string.deleteChildChargeConfirmation),
                        getString(R.string.no), null, getString(R.string.yes), new UiHelper.Callback() {
                            @Override
                            public void onAction() {
                                deleteCurrentChild();
                            }
                        }
                );
            }
        });

        weekEndText = view.findViewById(R.id.weekEnd);
        careTypeSpinner = view.findViewById(R.id.careTypeSpinner);
        // Entries come from the careType_array resource, and the selected position is what
        // readInputs stores as careType.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.careType_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        careTypeSpinner.setAdapter(adapter);
        careTypeSpinner.setOnItemSelectedListener(this);
        childNameInput = view.findViewById(R.id.childName);
        stdRateInput = view.findViewById(R.id.stdRate);
        nonStdRateInput = view.findViewById(R.id.nonStdRate);
        adminRateInput = view.findViewById(R.id.adminRate);
        deductionRateInput = view.findViewById(R.id.deductionRate);
        stdHoursInput = view.findViewById(R.id.stdHours);
        nonStdHoursInput = view.findViewById(R.id.nonStdHours);
        otherFeeInput = view.findViewById(R.id.otherFee);
        ccbRateLabel = view.findViewById(R.id.ccbRateView);
        ccbRateInput = view.findViewById(R.id.ccbRate);
        maxCcbHoursLabel = view.findViewById(R.id.maxCCBHoursView);
        maxCcbHoursInput = view.findViewById(R.id.maxCCBHours);
        ccrOnLabel = view.findViewById(R.id.ccrOnView);
        ccrOnSwitch = view.findViewById(R.id.ccrOn);
        ccsRateLabel = view.findViewById(R.id.ccsRateView);
        ccsRateInput = view.findViewById(R.id.ccsRate);
        ccsRateCalcButton = view.findViewById(R.id.ccsRateCalc);
        maxCcsHoursLabel = view.findViewById(R.id.maxCCSHoursView);
        maxCcsHoursInput = view.findViewById(R.id.maxCCSHours);
        maxCcsHoursCalcButton = view.findViewById(R.id.maxCCSHoursCalc);
        withholdingRateLabel = view.findViewById(R.id.withholdingRateView);
        withholdingRateInput = view.findViewById(R.id.withholdingRate);
        schoolAgeSwitch = view.findViewById(R.id.schoolAge);
        costOfCareInput = view.findViewById(R.id.costOfCare);
        ccbAmountLabel = view.findViewById(R.id.ccbAmountView);
        ccbAmountInput = view.findViewById(R.id.ccbAmount);
        ccrAmountLabel = view.findViewById(R.id.ccrAmountView);
        ccrAmountInput = view.findViewById(R.id.ccrAmount);
        ccsAmountLabel = view.findViewById(R.id.ccsAmountView);
        ccsAmountInput = view.findViewById(R.id.ccsAmount);
        withholdingAmountLabel = view.findViewById(R.id.withholdingAmountView);
        withholdingAmountInput = view.findViewById(R.id.withholdingAmount);
        ccsAmountSubWhLabel = view.findViewById(R.id.ccsAmountSubWHView);
        ccsAmountSubWhInput = view.findViewById(R.id.ccsAmountSubWH);
        levyAmountInput = view.findViewById(R.id.levyAmount);
        parentPayInput = view.findViewById(R.id.parentPay);
        parentPayAddWhLabel = view.findViewById(R.id.parentPayAddWHView);
        parentPayAddWhInput = view.findViewById(R.id.parentPayAddWH);
        educatorNetAmountInput = view.findViewById(R.id.educatorNetAmount);

        // Only these text fields recalculate when they lose focus. The child name and CCS
        // max-hours fields are read only by a later readInputs.
        stdRateInput.setOnFocusChangeListener(focusChangeListener);
        nonStdRateInput.setOnFocusChangeListener(focusChangeListener);
        adminRateInput.setOnFocusChangeListener(focusChangeListener);
        deductionRateInput.setOnFocusChangeListener(focusChangeListener);
        stdHoursInput.setOnFocusChangeListener(focusChangeListener);
        nonStdHoursInput.setOnFocusChangeListener(focusChangeListener);
        otherFeeInput.setOnFocusChangeListener(focusChangeListener);
        ccbRateInput.setOnFocusChangeListener(focusChangeListener);
        ccsRateInput.setOnFocusChangeListener(focusChangeListener);
        maxCcbHoursInput.setOnFocusChangeListener(focusChangeListener);
        withholdingRateInput.setOnFocusChangeListener(focusChangeListener);

        ccrOnSwitch.setOnClickListener(switchClickListener);
        schoolAgeSwitch.setOnClickListener(switchClickListener);

        // Both calculator buttons start the same estimate activity, whose result fills both CCS
        // fields.
        ccsRateCalcButton.setOnClickListener(calculatorClickListener);
        maxCcsHoursCalcButton.setOnClickListener(calculatorClickListener);
    }

    /**
     * weeklyChargeId selects which week record and which child charges are loaded. The three values are
     * kept in fields, and the argument bundle is empty.
     */
    public static WeeklyChargeFragment newInstance(TabHost tabHost, Menu _menu, int weeklyChargeId) {
        WeeklyChargeFragment fragment = new WeeklyChargeFragment();
        fragment.menu = _menu;
        fragment.tabHost = tabHost;

        fragment.weeklyChargeId = weeklyChargeId;
        // The fields set above are the only carriers of the three values; the empty bundle carries
        // none of them.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes the navigation buttons, takes the record at childIndex, stamps the week date on
     * it, recalculates and renders it. It then asks about the withholding rate whenever that rate
     * is not 5.0. Example: a record saved with 4.0 raises the dialog each time it is shown until
     * the user accepts or edits the rate.
     */
    private void refreshCharge() {
        updateNavButtons();
        // This step makes currentCharge follow childIndex after navigation, adding or deleting.
        currentCharge = childCharges.get(childIndex);
        currentCharge.setDate(week.date);
        currentCharge.calculate();
        showInputs();
        showAmounts();
        if (currentCharge.withholdingRate != 5.0) {
            UiHelper.showChoiceDialog(context,
                    getString(R.string.witholdingRateNotTheDefault), getString(R.string.changeWithholdingRatePromt),
                    getString(R.string.no), null, getString(R.string.yes),
                    new UiHelper.Callback() {
                        // The amounts are recalculated from the restored rate before they are shown.
                        public void onAction() {
                            currentCharge.withholdingRate = 5.0;
                            currentCharge.calculate();
                            showInputs();
                            showAmounts();
                        }
                    });
        }
    }

    /**
     * Saves the shown record under its own count and label, with the week's date.
     */
    private void persistCurrentCharge() {
        FeeRequest request = new FeeRequest(context, weeklyChargeId, currentCharge.count, currentCharge.label,
                week.date, currentCharge);
        repository.saveChildCharge(request);
    }

    /**
     * Mirrors showInputs field by field. The date is parsed back from the dd/MM/yyyy text that
     * showInputs wrote, and numbers go through safeParseDouble rather than Double.parseDouble.
     */
    private void readInputs() {
        currentCharge.setDate(DateUtils.parseDate(weekEndText.getText().toString(), "dd/MM/yyyy"));
        currentCharge.careType = careTypeSpinner.getSelectedItemPosition();
        currentCharge.label = childNameInput.getText().toString();
        currentCharge.standardRate = DateUtils.safeParseDouble(stdRateInput.getText().toString());
        currentCharge.nonStandardRate = DateUtils.safeParseDouble(nonStdRateInput.getText().toString());
        currentCharge.adminFeeRate = DateUtils.safeParseDouble(adminRateInput.getText().toString());
        currentCharge.deductionFeeRate = DateUtils.safeParseDouble(deductionRateInput.getText().toString());
        currentCharge.stdHours = DateUtils.safeParseDouble(stdHoursInput.getText().toString());
        currentCharge.nonStdHours = DateUtils.safeParseDouble(nonStdHoursInput.getText().toString());
        currentCharge.otherFee = DateUtils.safeParseDouble(otherFeeInput.getText().toString());
        currentCharge.taxRate = DateUtils.safeParseDouble(ccbRateInput.getText().toString());
        currentCharge.maxCCBHours = DateUtils.safeParseDouble(maxCcbHoursInput.getText().toString());
        currentCharge.ccbEligible = ccrOnSwitch.isChecked();
        currentCharge.ccsRate = DateUtils.safeParseDouble(ccsRateInput.getText().toString());
        currentCharge.ccsMaxHours = DateUtils.safeParseDouble(maxCcsHoursInput.getText().toString());
        currentCharge.withholdingRate = DateUtils.safeParseDouble(withholdingRateInput.getText().toString());
        currentCharge.schoolAge = schoolAgeSwitch.isChecked();
    }

    /**
     * Handles only request code 2 with RESULT_OK. The returned CCS values are offered to the user
     * and, on Yes, copied into the text fields only. They reach the record at its next readInputs,
     * for example on focus loss, a switch click or saveCurrent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // The extras are captured before the dialog appears, because the Yes
                        // callback runs later.
                        final Bundle extras = data.getExtras();
                        UiHelper.showChoiceDialog(getContext(), getString(R.string.Info), getString(R.string.getCCSInfoPrompt),
                                getString(R.string.No), new UiHelper.Callback()
                                {
                                    public void onAction() {}
                                }, getString(R.string.Yes), new UiHelper.Callback()
                                {
                                    public void onAction()
                                    {
                                        maxCcsHoursInput.setText(extras.getString("CCSMaxHours"));
                                        ccsRateInput.setText(extras.getString("CCSPercent"));
                                    }
                                }
                        );
                    }
                    break;
                }
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu _menu, MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.menu_weeklycharge, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as
        // weeklyChargeId, tabHost and the old context survive.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.weeklycharge_fragment, container, false);
        // On recreation, context still holds the previous activity, so its advancedTab is copied
        // to the new activity before context is reassigned below.
        if(savedInstanceState != null && context != null) ((MainActivity)getContext()).advancedTab = ((MainActivity)context).advancedTab;
        context = getContext();
        bindViews(rootView);
        repository = new ChargeDatabaseHelper(getContext());
        // The week is loaded before the caption and the child records, which use its label and
        // date.
        week = repository.getWeeklyCharge(weeklyChargeId);
        // Dynamic caption according to weekly pattern label:
        String title = getActivity().getTitle().toString();
        // A week label is appended to the activity title only when it is not empty.
        if (DateUtils.safeLength(week.label) > 0) title += " - " + week.label;
        ((MainActivity)getActivity()).captionView.setText(title);
        childCharges = repository.getChildCharges(weeklyChargeId, week.date);
        // A week with no child records gets one labelled as the first child. The list is then
        // reloaded so it reflects the stored record.
        if (childCharges.size() <= 0) {
            FeeRequest request = new FeeRequest(context, weeklyChargeId, 0, DateUtils.childLabel(1),
                    week.date, null);
            repository.saveChildCharge(request); // new FeeCalculator retrieved in "request.model" if needed later
            childCharges = repository.getChildCharges(weeklyChargeId, week.date);
        }
        // Each view creation starts at the first child, whatever was shown before.
        childIndex = 0;
        refreshCharge();

        setHasOptionsMenu(true);
        Toolbar toolbar =  rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_up);
        // The up arrow leaves this screen through resetAdvancedTab, the same path as the back menu
        // item.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((MainActivity)context).resetAdvancedTab();
            }
        });
        toolbar.setTitle(R.string.fragment_advanced_title);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.backMenuItem: {
                ((MainActivity)context).resetAdvancedTab();
                break;
            }
            case R.id.deleteMenuItem: {
                UiHelper.showChoiceDialog(context, getString(R.string.warning),
                        getString(R.string.deleteWarning),
                        getString(R.string.no), new UiHelper.Callback() {
                            public void onAction() {}
                        }, getString(R.string.yes),
                        new UiHelper.Callback() {
                            public void onAction() {
                                // Must be set before the deletes, so the later save in onPause is
                                // skipped.
                                deleting = true;
                                // The week's child charges are removed first, then the week record
                                // itself.
                                repository.deleteChildChargesByWeek(weeklyChargeId);
                                repository.deleteWeeklyCharge(weeklyChargeId);
                                ((MainActivity) context).resetAdvancedTab();
                            }
                        }
                );
            }
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if(!deleting) saveCurrent();
        else deleting = false;
        super.onPause();
    }

    /**
     * Selecting a care type reads it into the record and recalculates, then re-renders the inputs
     * and amounts, which also reapplies section visibility.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        saveAndRecalc();
        // set visibility:
        showInputs();
        showAmounts();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    public void onResume() {
        super.onResume();
        // This fragment is reused, and its views get back the state saved when they were last
        // removed, which may be another child's; the record is shown again over it.
        showInputs();
        showAmounts();
        // Starting with focus on the standard rate means the focus listener recalculates once the
        // user leaves that field.
        stdRateInput.requestFocus();
    }

    /**
     * Reads the screen into the record and recalculates for display only; nothing is written to
     * the database here. The null check skips calls made before bindViews has found the views.
     */
    void saveAndRecalc() {
        if (weekEndText != null) {
            readInputs(); // reading from screen
            currentCharge.calculate();
            showAmounts();
        }
    }

    /**
     * Disables Previous at the first record and Next at the last. With a single record, both are
     * disabled.
     */
    void updateNavButtons() {
        prevChildButton.setEnabled(childIndex > 0);
        nextChildButton.setEnabled(childIndex < (childCharges.size() - 1));
    }

    /**
     * Reads, recalculates and then writes, so the stored amounts match the stored inputs. It runs
     * before navigating, before adding a child and in onPause.
     */
    void saveCurrent() {
        // save current record
        readInputs();
        currentCharge.calculate();
        persistCurrentCharge();
    }

}
