package com.telsavel.android.libmymichelinaccount.business;

import android.util.SparseBooleanArray;

/**
 * Manages a list of required fields.
 * 
 */
public class RequiredFields extends Fields {
	
	/**
	 * Required field list used within the app.
	 * 
	 */
	SparseBooleanArray appRequiredFields = new SparseBooleanArray();
	
	/**
	 * Required field list used to fill the missing API fields.
	 * 
	 */
	SparseBooleanArray apiRequiredFields = new SparseBooleanArray();
	
	/* ****************************************************************************
	 * 
	 * CONSTRUCTOR
	 * 
	 **************************************************************************** */
		
	public RequiredFields() {
	}
	
	public RequiredFields(int[] requiredFields_codes, boolean forApi) {
		this();
		
		// forApi decides which of the two sets is filled. The other one stays empty.
		if(forApi){
			setApiRequiredFields(requiredFields_codes);
		}else{
			setAppRequiredFields(requiredFields_codes);
		}
	}

	/* ****************************************************************************
	 * 
	 * REQUIRED FIELD 
	 * 
	 **************************************************************************** */

	/**
	 * Set the api list of required fields, one flag per entry of the given list.
	 * 
	 * @param newFieldsList
	 *            the new list of field codes
	 */
	private void setApiRequiredFields(int[] newFieldsList) {
		// Replaces the previous set. An empty array leaves it empty, and a null array throws
		// NullPointerException.
		apiRequiredFields.clear();

		for (int c = 0; c < newFieldsList.length; c++) {
			// Keys are the code values themselves.
			apiRequiredFields.put(newFieldsList[c], true);
		}
	}
	
	/**
	 * Set the app list of required fields, one flag per entry of the given list.
	 *
	 * @param newFieldsList
	 *            the new list of field codes
	 */
	public void setAppRequiredFields(int[] newFieldsList) {
		// Replaces the previous set. A null array throws NullPointerException.
		appRequiredFields.clear();

		for (int c = 0; c < newFieldsList.length; c++) {
			// Keys are the code values themselves, as in setApiRequiredFields.
			appRequiredFields.put(newFieldsList[c], true);
		}
	}
	
	/**
	 * @param requiredFields
	 */
	public void setAppRequiredFields(SparseBooleanArray requiredFields) {
		// Keeps the caller's array itself, so later changes on either side are shared.
		appRequiredFields = requiredFields;
	}

	/**
	 * Add a new field code to the list of required fields list.
	 * 
	 * @param newField
	 *            a new field code
	 */
	public void addAppRequiredField(int newField) {
		// Keys by the code value itself, as the array setter does.
		appRequiredFields.put(newField, true);
	}

	/**
	 * Remove the field code from the list of required fields.
	 * 
	 * @param fieldCode
	 *            The code of the field to remove
	 */
	@Override
	public void removeRequiredField(int fieldCode) {
		// Only the app set is changed. apiRequiredFields is left as it is.
		appRequiredFields.delete(fieldCode);
	}

	/* ****************************************************************************
	 * 
	 * GET
	 * 
	 **************************************************************************** */
	
	public SparseBooleanArray getAppRequiredFields() {
		// Returns the live array, not a copy.
		return appRequiredFields;
	}

}
