/*
 * Text field that puts the cursor after the last character whenever it gains focus, or when its
 * input type changes while it is focused, and tracks an error flag. setError with a message sets
 * the flag, shows an error icon and paints an error background. A text watcher, added in every
 * constructor, clears the flag and resets the background to grey on any text change, so the error
 * look lasts only until the content changes.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garvetor.android.R;

/**
 * <p>
 * This view is like a normal EditText except that the cursor is moved to the
 * end of the text when it gets focus, and it keeps track of an error state.
 * </p>
 * 
 */
public class EditTextAppend extends EditText {

    private TextWatcher mTextWatcher;
    /**
     * Left at its default false by the one-argument constructor; only setError and the text
     * watcher change it.
     */
    private boolean isInError;

    public EditTextAppend(Context context) {
        super(context);
        setTextWatcher();
    }

    public EditTextAppend(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextWatcher();
        isInError = false;
    }

    public EditTextAppend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextWatcher();
        // Only the three-argument constructor forces the default typeface.
        setTypeface(Typeface.DEFAULT);
        isInError = false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Selecting at getText().length() places the cursor after the last character, e.g.
            // index 5 for "hello".
            setSelection(getText().length());
        }
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        if (hasFocus()) {
            // The cursor is put back at the end only if the field already has focus; otherwise
            // onFocusChanged does it later.
            setSelection(getText().length());
        }
    }

	@Override
	public void setError(CharSequence error) {
		if (error == null) {
			isInError = false;
			super.setError(null, null);
		} else {
			isInError = true;
			Drawable dr = getContext().getResources().getDrawable(R.drawable.indicator_input_error);
			// The icon is given its intrinsic size as bounds before being handed to setError,
			// which draws it with those bounds.
			dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
			super.setError(error, dr);
	        setBackgroundColor(getContext().getResources().getColor(R.color.error_background));
		}
	}

    private void setTextWatcher() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            	// Fires on every change, including a programmatic setText, so both the error flag
            	// and the error background are cleared.
            	EditTextAppend.this.setBackgroundColor(EditTextAppend.this.getContext().getResources().getColor(R.color.grey_d5));
            	isInError = false;
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {}

            @Override
            public void afterTextChanged(final Editable s) {}
        };
        this.addTextChangedListener(mTextWatcher);
    }
    
    public boolean isInError() {
    	return isInError;
    }
}
