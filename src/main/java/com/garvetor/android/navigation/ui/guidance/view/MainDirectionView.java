/*
 * A text view for the main direction name that reports, rather than applies, whether it should be
 * shown.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MainDirectionView extends TextView {

	public MainDirectionView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns VISIBLE only for text with a non-whitespace character; otherwise GONE, keeping the
	 * old text.
	 */
	public int updateDirectionName(String directionName) {
		int visibility;
		if (directionName != null && directionName.trim().length() >= 1) {
			setText(directionName);
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		return visibility;
	}
}
