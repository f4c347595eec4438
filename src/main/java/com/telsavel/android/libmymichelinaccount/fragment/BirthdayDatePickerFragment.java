package com.telsavel.android.libmymichelinaccount.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog for a birthday. The picked date goes to the listener passed to the
 * constructor.
 */
@SuppressLint("ValidFragment")
public class BirthdayDatePickerFragment extends DialogFragment implements  DatePickerDialog.OnDateSetListener {

	
	/**
	 * Interface pour les listeners.
	 * 
	 */
	public interface OnDateSetListener {
		void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	// Variables private
	protected OnDateSetListener listener;
	Date birthdate;
	
	/**
	 * Instanciation du fragment en lui passant le listener.
	 * 
	 * @param listener
	 */
	@SuppressLint("ValidFragment")
	public BirthdayDatePickerFragment(OnDateSetListener listener, Date birthdate) {
		this.listener = listener;
		this.birthdate = birthdate;
	}

	/**
	 * Constructeur vide requis par le framework pour recréer le fragment.
	 */
	public BirthdayDatePickerFragment() {
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Recreated by the framework, the fragment tells its activity, which opened it.
		if (listener == null && getActivity() instanceof OnDateSetListener) {
			listener = (OnDateSetListener) getActivity();
		}

		final Calendar c = Calendar.getInstance();
		
		// Without a birthdate the picker opens on today.
		if (this.birthdate != null){
			c.setTime(this.birthdate);
		}
		
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 30);
		
		DatePickerDialog d = new DatePickerDialog(getActivity(),
				getTheme(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		
		DatePicker datePicker = d.getDatePicker();
		// Limits the picker to today, so a future birthday cannot be chosen.
		datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());

		return d;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget
	 * .DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		notifyOnDateSetListener(year, monthOfYear, dayOfMonth);
	}


	/**
	 * monthOfYear is zero-based, as DatePicker reports it. With a null listener the picked date is
	 * dropped.
	 */
	protected void notifyOnDateSetListener(int year, int monthOfYear,
			int dayOfMonth) {
		if (listener != null) {
			listener.onDateSet(year, monthOfYear, dayOfMonth);
		}
	}
}
