/*
 * Decides whether an editor action on a text field is consumed. A return-key press or the
 * keyboard's search action calls startSearch and returns true, and every other action returns
 * false so the field's default handling still runs.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class OnLocationEditorActionListener implements
		TextView.OnEditorActionListener {
	/**
	 * The tag is kept to 21 characters so that it fits the length limit that older Android
	 * releases place on Log tags.
	 */
	private static final String	TAG	= "OnLocationEditorAcLis";
	Context						mContext;
	String	mLabel;
	int		mLocationKey;

	public OnLocationEditorActionListener(Context context, int locationKey,
			String label) {
		mContext = context;
		mLocationKey = locationKey;
		mLabel = label;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onEditorAction actionId:" + actionId);
		}

		boolean enterPressed = false;

		switch (actionId) {
		// Action id 0 is EditorInfo.IME_NULL, which a hardware return key delivers together with
		// its KeyEvent. Only the key-down event counts here, so the matching key-up returns false
		// and the search is not started twice.
		case 0:
			if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

				// Listening "return" key press.
				startSearch();

				enterPressed = true;
			}

			break;

		case EditorInfo.IME_ACTION_SEARCH:
			// Listening "Search" key press.
			startSearch();

			enterPressed = true;
			break;
		}

		return enterPressed;
	}

	private void startSearch() {
	}
}
