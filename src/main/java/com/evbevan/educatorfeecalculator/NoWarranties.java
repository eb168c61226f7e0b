package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Disclaimer screen. The checkbox state is saved on every pause while the box is shown, including
 * when OK finishes the activity. MainActivity shows this screen again while that flag is set.
 */
public class NoWarranties extends Activity {
	
	CheckBox showNextTimeCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowarranties);	
		showNextTimeCheckBox = (CheckBox)findViewById(R.id.checkBoxShowNextTime);
		//Get the intent that started this activity and extract the flag
		Intent intent = getIntent();
		Bundle extras = intent.getExtras(); 
		if (extras != null) {			
			int hideShowNexts = extras.getInt("hideShowNext", 0);
			// A non-zero "hideShowNext" hides the checkbox, but it keeps its space. onPause then
			// leaves the stored flag as it was.
			if (hideShowNexts != 0) {
				showNextTimeCheckBox.setVisibility(View.INVISIBLE);
			}
		}
		Button okButton = (Button)findViewById(R.id.buttonOk);
		okButton.setOnClickListener(new View.OnClickListener() {
		      
		@Override
		public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		if (showNextTimeCheckBox.getVisibility() == View.VISIBLE)
			AppSettings.setShowNoWarrantiesNextTimeCs(this, showNextTimeCheckBox.isChecked());
		super.onPause();
	}
}
