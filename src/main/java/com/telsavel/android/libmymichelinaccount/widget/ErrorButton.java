/*
 * Button that switches between a normal and an error background and keeps its text, colours and
 * error flag across instance-state save and restore. Colours are read once in init: the error
 * colour from resources, the normal background from the layout's android:background attribute with
 * a grey fallback. setText and setHintMode both return to the normal background but use different
 * text colours. onSaveInstanceState packs the state into an ErrorButtonState, which
 * onRestoreInstanceState unpacks.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ErrorButtonState;

public class ErrorButton extends Button {
	private int defaultTextColor;
	private int textColor;
	private boolean isInError;
	private int noErrorColor;
	private int errorColor;

	public ErrorButton(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public ErrorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context, attrs, 0);
	}
	
    public ErrorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

	private void init(Context context, AttributeSet attrs, int defStyle) {
		isInError = false;
		// Text colour used in hint mode; textColor below is used for a set value.
		defaultTextColor = context.getResources().getColor(R.color.text_light);
		textColor = context.getResources().getColor(R.color.primary_action);
		errorColor = context.getResources().getColor(R.color.error_background);
		
		int[] background = new int[] { android.R.attr.background };
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, background, 0, 0);
		try {
			// Index 0 is the only requested attribute, android:background; when it is absent the
			// grey resource colour is used.
			noErrorColor = attributes.getColor(0, context.getResources().getColor(R.color.grey_d5));
		} finally {
			// Recycling in finally returns the TypedArray even if reading the colour throws.
			attributes.recycle();
		}
	}
	
    public void setHintMode(String hint) {
    	setText(hint);
    	setBackgroundColor(noErrorColor);
    	setTextColor(defaultTextColor);
    }
    
    public boolean isInError() {
    	return isInError;
    }
    
    /**
     * New text always clears the error state; setState depends on this and reapplies the saved
     * flag afterwards.
     */
    public void setText(String text) {
    	super.setText(text);
    	setTextColor(textColor);
    	setBackgroundColor(noErrorColor);
    	isInError = false;
    }
    
    public void setInError(boolean isInError) {
    	this.isInError = isInError;
    	if(isInError) {
    		setBackgroundColor(errorColor);
    	} else {
    		setBackgroundColor(noErrorColor);
    	}
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
    	Parcelable superState = super.onSaveInstanceState();
    	
        ErrorButtonState stateToSave = new ErrorButtonState(superState);
        stateToSave.setIsInError(isInError);
        stateToSave.setText(getText().toString());
        stateToSave.setTextColor(getTextColor());
        stateToSave.setBackgroundColor(getBackgroundColor());
     
		return stateToSave;
    }
    
    private int getTextColor() {
    	CharSequence text = getText();
    	// The text colour is inferred from length: a two-character text counts as a set value and
    	// gives textColor, any other length gives defaultTextColor.
    	return text.length() == 2 ? textColor : defaultTextColor;
    }
    
    private int getBackgroundColor() {
    	return isInError ? errorColor : noErrorColor;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
    	// Any other state type is passed straight to the superclass, so a plain button state still
    	// restores.
    	if(state instanceof ErrorButtonState) {
            ErrorButtonState savedState = (ErrorButtonState)state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setState(savedState);
    	} else {
    		super.onRestoreInstanceState(state);
    	}
    }
    
    private void setState(ErrorButtonState state) {
    	// setText resets the colours and the error flag, so the saved flag and colours must be
    	// applied after it.
    	setText(state.getText());
    	isInError = state.isInError();
    	setBackgroundColor(state.getBackgroundColor());
    	setTextColor(state.getTextColor());
    }
}
