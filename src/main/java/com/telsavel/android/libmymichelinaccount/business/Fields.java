/*
 * Holds a set of form field identifiers as keys of a SparseBooleanArray, where the presence of a
 * key means the field is included. Callers build the set from an int array, add or remove single
 * fields, and read it back as a sorted int array. getSubListOfFields builds a new Fields from that
 * array minus the excluded keys and leaves this one unchanged. Identifiers are stored as separate
 * keys, not OR-ed bits, so a combined mask such as GENDER|PHOTO (0x3) would become one key of its
 * own.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class Fields implements Parcelable {

	/**
	 * Each constant is a distinct power of two, except NONE, which is 0.
	 */
	public static final int FORM_FIELD_NONE = 0x0;
	public static final int FORM_FIELD_GENDER = 0x1;
	public static final int FORM_FIELD_PHOTO = 0x2;
	public static final int FORM_FIELD_LASTNAME = 0x4;
	public static final int FORM_FIELD_FIRSTNAME = 0x8;
	public static final int FORM_FIELD_PSEUDO = 0x10;
	public static final int FORM_FIELD_EMAIL = 0x20;
	public static final int FORM_FIELD_ADDRESS = 0x40;
	public static final int FORM_FIELD_CITY = 0x80;
	public static final int FORM_FIELD_TELEPHONE = 0x100;
	public static final int FORM_FIELD_PASSWORD = 0x200;
	public static final int FORM_FIELD_FORGOTTENPASSWORD = 0x400;
	public static final int FORM_FIELD_BIRTHDATE = 0x800;

	public static final int FORM_FIELD_NEWSLETTERS = 0x1000;
	public static final int FORM_FIELD_SIGNATURE = 0x2000;

	public static final int FORM_FIELD_TERMS_OF_USE = 0x4000;

	public static final int FORM_FIELD_MANDATORY_FIELDS_NOTICE = 0x10000;
	public static final int FORM_FIELD_REMEMBER_ME = 0x20000;

	private SparseBooleanArray fields = new SparseBooleanArray();

	public Fields() {

	}

	public Fields(int[] fields) {
		this();
		this.setFields(fields);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    
	}
	public void setFields(int[] fields) {

		// Clearing first makes this a replacement rather than a merge. Duplicate entries in the
		// array collapse into one key, and an empty array leaves the set empty.
		this.fields.clear();

		for (int i = 0; i < fields.length; i++)
			this.fields.put(fields[i], true);

	}

	public void setFields(SparseBooleanArray fields) {

		// Keeps the caller's array itself, so later changes made through either reference are
		// shared.
		this.fields = fields;
	}

	public void removeRequiredField(int field) {
		this.fields.delete(field);

	}

	public void addField(int field) {
		fields.put(field, true);
	}

	/**
	 * Adds every constant except FORM_FIELD_NONE and FORM_FIELD_SIGNATURE. Because put on an
	 * existing key just overwrites it, calling this on a partly filled set fills in the rest.
	 */
	public void addAllFields() {

		addField(FORM_FIELD_ADDRESS);
		addField(FORM_FIELD_BIRTHDATE);
		addField(FORM_FIELD_CITY);
		addField(FORM_FIELD_EMAIL);
		addField(FORM_FIELD_FIRSTNAME);
		addField(FORM_FIELD_FORGOTTENPASSWORD);
		addField(FORM_FIELD_GENDER);
		addField(FORM_FIELD_LASTNAME);
		addField(FORM_FIELD_NEWSLETTERS);
		addField(FORM_FIELD_PASSWORD);
		addField(FORM_FIELD_PHOTO);
		addField(FORM_FIELD_PSEUDO);
		addField(FORM_FIELD_TELEPHONE);
		addField(FORM_FIELD_TERMS_OF_USE);
		addField(FORM_FIELD_MANDATORY_FIELDS_NOTICE);
		addField(FORM_FIELD_REMEMBER_ME);

	}

	/**
	 * Returns the backing array itself, so a caller's changes alter this object.
	 */
	public SparseBooleanArray getFormFields() {
		return fields;

	}

	/**
	 * Return a subset of the list of required fields. To quit fields that
	 * will not be used, pass them in parameter
	 * 
	 * @param fieldsToQuit
	 *            fields to remove from the list
	 * @return the remaining fields
	 */
	public Fields getSubListOfFields(int[] fieldsToQuit) {
		List<Integer> newFields = new ArrayList<Integer>();
		int[] currentFields = this.getFormFieldsInIntegerArray();

		// Scans the exclusion list for each current key, and the inner loop stops at the first
		// match. For keys {0x4, 0x8, 0x20} and fieldsToQuit {0x8}, the result holds 0x4 and 0x20.
		// Excluding a key that is not present has no effect.
		for (int i = 0; i < currentFields.length; i++) {
			boolean keepField = true;
			for (int j = 0; j < fieldsToQuit.length && keepField; j++) {
				if (currentFields[i] == fieldsToQuit[j])
					keepField = false;
			}

			if (keepField)
				newFields.add(currentFields[i]);
		}

		int[] newFieldsInt = new int[newFields.size()];
		for (int i = 0; i < newFields.size(); i++)
			newFieldsInt[i] = newFields.get(i);

		Fields newRequiredUserField = new Fields(newFieldsInt);

		return newRequiredUserField;

	}

	/**
	 * Return a subset of the list of required fields. To quit a field that
	 * will not be used, pass it in parameter
	 * 
	 * @param onefieldToQuit
	 *            field to remove from the list
	 * @return the remaining fields
	 */
	public Fields getSubListOfFields(int onefieldToQuit) {
		int[] fieldsToQuit = { onefieldToQuit };
		return getSubListOfFields(fieldsToQuit);

	}

	public int[] getFormFieldsInIntegerArray() {
		// SparseBooleanArray keeps its keys in ascending order, so the array comes out sorted.
		// Keys are copied whatever their boolean value, so a false entry passed in through
		// setFields(SparseBooleanArray) still counts as a field here.
		int[] fieldsArray = new int[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			fieldsArray[i] = fields.keyAt(i);
		}

		return fieldsArray;

	}

}
