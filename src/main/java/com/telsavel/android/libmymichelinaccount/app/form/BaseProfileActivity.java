/*
 * Base for profile forms: it hands BaseFormActivity a fixed field set and adds phone checks that
 * pair the phone number with a two-character country code. validateForm combines the inherited
 * result with those checks. A focus listener clears the country-code error when a phone field
 * without an error loses focus while the code has two characters.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Fields;

public abstract class BaseProfileActivity extends BaseFormActivity {

	/**
	 * Passed unchanged to Fields.setFields by getFieldsToBeDisplayed.
	 */
	protected static final int[] DEFAULT_FIELDS = { 32, 
			16, 
			2,
			1,
			8,
			4,
			2048,
			256,
			64};

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		phoneNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus && !phoneNumberView.isInError() && countryCodeButton.isInError() && countryCodeButton.getText().length() == 2){
					countryCodeButton.setInError(false);
				}

			}
		});
	}

	@Override
	protected Fields getFieldsToBeDisplayed() {
		Fields updateProfilFields = new Fields();
		updateProfilFields.setFields(DEFAULT_FIELDS);
		return updateProfilFields;
	}

	@Override
	protected boolean validateForm(){
		boolean profileIsValid = super.validateForm();
		if(!isPhoneNumberValid())
			profileIsValid = false;
		return profileIsValid;
	}

	/**
	 * Only a visible phone field is checked. A number needs a two-character code, and a
	 * two-character code with an empty number is rejected, marking both fields and focusing the
	 * phone field. Leaving both empty passes.
	 */
	private boolean isPhoneNumberValid(){
		if(phoneNumberView.getVisibility()==View.VISIBLE){
			if(phoneNumberView.getText().toString().length() > 0 ){
				if(countryCodeButton.getText().toString().length()!=2){
					countryCodeButton.setInError(true);
					Toast.makeText(this, R.string.error_country_code_required, Toast.LENGTH_SHORT).show();
					return false;
				}
			}else{
				if(countryCodeButton.getText().toString().length()==2 && phoneNumberView.getText().toString().length() == 0){
					countryCodeButton.setInError(true);
					phoneNumberView.setError(getString(R.string.error_invalid_phone_number));
					phoneNumberView.requestFocus();
					return false;
				}

			}
		}
		return true;	

	}

}
