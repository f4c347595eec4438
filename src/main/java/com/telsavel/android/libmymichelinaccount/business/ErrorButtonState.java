/*
 * Saved view state for a button that can show an error, carrying an error flag, text, text color
 * and background color through Android's save and restore of view state. writeToParcel appends
 * these four values after the superclass state. The Parcel constructor, which CREATOR uses, reads
 * the superclass state and then the four values back in the same order.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ErrorButtonState extends View.BaseSavedState {
	
	/**
	 * Kept as 0 or 1 so it can go through writeInt; isInError() treats any nonzero value as true.
	 */
	private int isInError ;
	private String text ;
	private int textColor ;
	private int backgroundColor ;
	
	public ErrorButtonState(Parcel in) {
		super(in);
		readFromParcel(in) ;
	}

	public ErrorButtonState(Parcelable parcelable) {
		// The four values keep their defaults (false, null, 0, 0) until they are set.
		super(parcelable);
	}

	/**
	 * Copies the four values but not the superclass state held by the other instance.
	 */
	public void setState(ErrorButtonState errorButtonState) {
		this.isInError = errorButtonState.isInError ;
		this.text = errorButtonState.text ;
		this.textColor = errorButtonState.textColor ;
		this.backgroundColor = errorButtonState.backgroundColor ;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isInError() {
		return isInError != 0;
	}
	
	public void setIsInError(boolean isInError) {
		if (isInError)
			this.isInError = 1 ;
		else
			this.isInError = 0 ;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(isInError) ;
		out.writeString(text) ;
		out.writeInt(textColor) ;
		out.writeInt(backgroundColor) ;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: flag, text, text color, background.
	 * Changing one side without the other misaligns every later value.
	 */
	protected void readFromParcel(Parcel in) {
		isInError = in.readInt() ;
		text = in.readString() ;
		textColor = in.readInt() ;
		backgroundColor = in.readInt() ;
	}
	
	public static final Parcelable.Creator<ErrorButtonState> CREATOR
            = new Parcelable.Creator<ErrorButtonState>() {
        public ErrorButtonState createFromParcel(Parcel in) {
            return new ErrorButtonState(in);
        }

        public ErrorButtonState[] newArray(int size) {
            return new ErrorButtonState[size];
        }
    };
}
