/*
 * TextView that shrinks its font so the text fits on one line within the view's width. Whenever
 * the text, width or measure changes, refitText starts from the maximum size and keeps it if the
 * text fits. Otherwise it binary-searches between 0 and that maximum and raises the result to the
 * minimum if needed. The size bounds come from dimension resources and can be overridden by styled
 * attributes.
 */
package com.telsavel.android.viamichelinmobile.ui.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class AutoResizeTextView extends TextView {

	/**
	 * The search stops once the interval between low and high is narrower than half a pixel.
	 */
	private static final float PRECISION = 0.5f;

	private float mPrecision;
	private float mMinTextSize;
	private float mMaxTextSize;
	private final Paint mPaint;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		intSizeFromAttributs(attrs);
		mPrecision = PRECISION;
		mPaint = new Paint();

	}

	private void intSizeFromAttributs(AttributeSet attrs) {
		TypedArray a;
		a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView, 0, 0);
		// Resource dimensions serve as fallbacks when the styled attributes are absent.
		mMinTextSize = getResources().getDimension(R.dimen.min_text_size);
		mMaxTextSize = getResources().getDimension(R.dimen.max_text_size);
		try {
			mMinTextSize = a.getFloat(1, mMinTextSize);
			mMaxTextSize = a.getFloat(0, mMaxTextSize);
		} finally {
			// Recycled in finally so the TypedArray is released even if reading an attribute
			// throws.
			a.recycle();
		}
	}

	/**
	 * A width of zero or less, as before the first layout, leaves the text size unchanged.
	 */
	private void refitText(String text, int viewWidth) {
		if (viewWidth > 0) {
			Context context = getContext();
			Resources systemResources = Resources.getSystem();
			int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
			float trySize = mMaxTextSize;

			Resources resources = systemResources;
			if(context != null) {
				resources = context.getResources();
			}
			mPaint.set(getPaint());
			mPaint.setTextSize(trySize);

			// Measures the whole string on one line against the width minus padding; if it fits at
			// the maximum size, no search is done.
			if (mPaint.measureText(text) > availableWidth) {
				trySize = getTextSize(resources, text, availableWidth, /* low */0, trySize);
				// Clamping can leave the text wider than the view when even the minimum size does
				// not fit.
				if (trySize < mMinTextSize) {
					trySize = mMinTextSize;
				}
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
			setContentDescription(text);
		}
	}

	// Binary search for the largest text size that fits the target width
	private float getTextSize(Resources resources, String text, float targetWidth, float low, float high) {
		// Example: low 0, high 40 gives mid 20; if 20 px text is too wide the next range is 0–20,
		// otherwise 20–40, continuing until the range is under 0.5 and low is returned. With
		// COMPLEX_UNIT_PX, applyDimension returns mid unchanged.
		float mid = (low + high) / 2.0f;
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, resources.getDisplayMetrics()));
		float newWidth = mPaint.measureText(text);
		if ((high - low) < mPrecision) {
			return low;
		} else if (newWidth > targetWidth) {
			return getTextSize(resources, text, targetWidth, low, mid);
		} else if (newWidth < targetWidth) {
			return getTextSize(resources, text, targetWidth, mid, high);
		} else {
			return mid;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Refits on every measure pass using the spec size, which may differ from the width the
		// view finally gets.
		refitText(getText().toString(), parentWidth);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}
}
