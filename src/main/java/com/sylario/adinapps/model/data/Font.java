package com.sylario.adinapps.model.data;

import android.graphics.Typeface;

/**
 * Text style given by the application for the texts of the adverts: colour, size (in the unit of
 * TypedValue.COMPLEX_UNIT_*) and typeface.
 */
public class Font {

	private final int textColor;
	private final int textSizeUnit;
	private final float textSize;
	private final Typeface fontType;

	public Font(int textColor, int textSizeUnit, float textSize, Typeface fontType) {
		this.textColor = textColor;
		this.textSizeUnit = textSizeUnit;
		this.textSize = textSize;
		this.fontType = fontType;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSizeUnit() {
		return textSizeUnit;
	}

	public float getTextSize() {
		return textSize;
	}

	public Typeface getFontType() {
		return fontType;
	}
}
