package com.telsavel.android.viamichelinmobile.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.telsavel.android.viamichelinmobile.R;

/**
 * Help of the itinerary options: what each driving direction (recommended, quickest, shortest,
 * sightseeing, economical) favours.
 */
public class HelpDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.itinerary_options_driving_directions)
				.setMessage(R.string.itinerary_options_help)
				.setNeutralButton(R.string.ok, null)
				.create();
	}
}
