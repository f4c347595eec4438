package com.telsavel.android.libmymichelinaccount.fragment;

import android.annotation.SuppressLint;

/**
 * The date picker of the review and tyre set forms: the birthday picker opened on today (it allows no
 * date after today either), telling its listener the date chosen.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends BirthdayDatePickerFragment {

	public DatePickerFragment(OnDateSetListener listener) {
		super(listener, null);
	}

	public DatePickerFragment() {
	}
}
