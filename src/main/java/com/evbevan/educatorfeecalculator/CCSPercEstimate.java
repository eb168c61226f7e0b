/*
 * Screen that takes family income, an activity-test switch and an activity-hours choice, and shows
 * the maximum CCS hours and percentage from a CcsCalculator. Every input change funnels into
 * recalculate, which copies widget values into the calculator, calls computePercent and writes its
 * outputs into two read-only fields. The calculator is the shared state: onCreate loads its stored
 * values into the widgets, and onPause reads the widgets back and saves them. Submit returns the
 * displayed output text to the calling activity.
 */
package com.evbevan.educatorfeecalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

public class CCSPercEstimate extends Activity implements AdapterView.OnItemSelectedListener {

	EditText familyIncome, maxCCSHours, ccsRate;
	Switch meetActivityTests;
	Spinner activityHoursSpinner;
	TextView meetActivityTestsView;
	CcsCalculator estimate;
	Context context;

	@SuppressLint("DefaultLocale")
	void showResults() {
		// showing the results
		maxCCSHours.setText(DateUtils.formatInt(estimate.maxHours));
		// Two decimals in the default locale, e.g. 85.5 shows as 85.50; submit returns this exact
		// text.
		ccsRate.setText(String.format("%.02f", estimate.percent));
	}

	/**
	 * The calculator must hold the current widget values before computePercent runs, and results
	 * are shown only after it finishes.
	 */
	void recalculate() {
		readInputs();
		estimate.computePercent();
		showResults();
	}

	/**
	 * The income setText fires the text watcher, so restoring already triggers a recalculate;
	 * setChecked does not invoke the switch's click listener, so no warning appears here.
	 */
	@SuppressLint("DefaultLocale")
	void restoreInputs() {
		meetActivityTests.setChecked(estimate.meetActivityTest);
		activityHoursSpinner.setSelection(estimate.activityHoursType);
		familyIncome.setText(String.format("%.02f", estimate.familyIncome));
	}

	/**
	 * No setResult call is made, so the caller receives RESULT_CANCELED; onPause still saves the
	 * inputs.
	 */
	public void cancel(View v) {
		UiHelper.hideKeyboard(this, null);
		finish();
	}

	void saveState() {
		readInputs();
		estimate.savePrefs();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN may hide the keyboard; every event still goes to super so the touched
		// view handles it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			UiHelper.hideKeyboardOnTouchOutside(this, null, event);

		}

		return super.dispatchTouchEvent(event);

	}

	// reading inputs
	void readInputs() {
		estimate.meetActivityTest = meetActivityTests.isChecked();
		// Stored as a plain index, so it must match the order of the activityHours_array entries
		// that restoreInputs selects by position.
		estimate.activityHoursType = activityHoursSpinner
				.getSelectedItemPosition();
		estimate.familyIncome = DateUtils.safeParseDouble(familyIncome
				.getText().toString());
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Bundle extras = i.getExtras();

		context = this;

		setContentView(R.layout.ccs_percentage_estimate);

		meetActivityTestsView = (TextView) findViewById(R.id.meetActivityTestsView);

		meetActivityTests = (Switch) findViewById(R.id.meetActivityTests);
		meetActivityTests.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Turning the switch off shows a warning whose callback does nothing; the dialog
				// does not block, so recalculate runs at once in both directions.
				if (!((Switch) v).isChecked()) {
					UiHelper.showInfoDialog(context, getString(R.string.warning), 
							getString(R.string.meetActivityTestWarning),
							new UiHelper.Callback() {
								public void onAction() {
									//do nothing
								}
							});						
				}
				recalculate();
			}
		});

		activityHoursSpinner = (Spinner) findViewById(R.id.activityHoursSpinner);
		activityHoursSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						recalculate();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.activityHours_array,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		activityHoursSpinner.setAdapter(adapter);
		// This replaces the anonymous listener set above, since a spinner keeps one item-selected
		// listener; both versions only call recalculate.
		activityHoursSpinner.setOnItemSelectedListener(this);

		familyIncome = (EditText) findViewById(R.id.familyIncome);
		familyIncome.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				recalculate(); // recalculate on every text change
			}
		});

		maxCCSHours = (EditText) findViewById(R.id.maxCCSHours);
		maxCCSHours.setEnabled(false); // disable edit for the maximum CCS hours

		ccsRate = (EditText) findViewById(R.id.ccsRate);
		ccsRate.setEnabled(false); // disable edit for the CCS rate

		estimate = new CcsCalculator(this);
		// the week end date is passed in by the calling activity
		if (extras != null) {
			// Set only when the caller supplies extras; the WeekEndDate string is expected as
			// dd/MM/yyyy and is assigned before loadPrefs and the first computation.
			estimate.date = DateUtils.parseDate(
					extras.getString("WeekEndDate"), "dd/MM/yyyy");
		}
		estimate.loadPrefs();
		restoreInputs();
		recalculate();

		UiHelper.loadAds(this);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		recalculate();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		// Runs on every pause, including after submit or cancel call finish, so inputs persist
		// however the screen closes.
		saveState();
		super.onPause();
	}

	/**
	 * Called once the Submit is touched
	 * 
	 * @param view
	 *            The clicked view
	 */
	public void submit(View view) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		// Results travel as the displayed text under CCSMaxHours and CCSPercent, not as numbers,
		// so the caller must parse the formatted strings.
		extras.putString("CCSMaxHours", maxCCSHours.getText()
				.toString());
		extras.putString("CCSPercent", ccsRate.getText()
				.toString());
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);

		UiHelper.hideKeyboard(this, null);
		finish();
	}

}
