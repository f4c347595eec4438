/*
 * A radio button that hides the standard check glyph and instead paints a custom image centred
 * over the view on every draw, above the normal text and background. The image and the background
 * both come from the CustomCompoundButton attributes. Only the two-argument constructor reads
 * those attributes; the other constructors leave buttonImage null, so onDraw adds nothing.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.telsavel.android.viamichelinmobile.R;

public class LocomotionTypesRadioButton extends RadioButton {

    Drawable buttonImage;

    public LocomotionTypesRadioButton(Context context) {
        super(context);
    }

    public LocomotionTypesRadioButton(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCompoundButton, 0, 0);
        // Position 1 of the CustomCompoundButton styleable array is the centred image and position
        // 0 is the background used below.
        this.buttonImage = typedArray.getDrawable(1);
        this.setButtonDrawable(R.drawable.no_image_radiobutton);
        this.setBackground(typedArray.getDrawable(0));
        typedArray.recycle();
    }

    public LocomotionTypesRadioButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (this.buttonImage!=null) {

            // Copying the view's drawable state lets a state-list image show its checked or
            // pressed variant.
            this.buttonImage.setState(getDrawableState());
            int imageHeight = this.buttonImage.getIntrinsicHeight();
            int imageWidth = this.buttonImage.getIntrinsicWidth();
            // Example: a 100x60 view with a 40x40 image gives left 30 and top 10. An image larger
            // than the view gets negative offsets and spills over both edges equally.
            int imageTop = (this.getHeight() - imageHeight) / 2;
            int imageLeft = (this.getWidth() - imageWidth) / 2;

            this.buttonImage.setBounds(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);
            this.buttonImage.draw(canvas);
        }
    }
}
