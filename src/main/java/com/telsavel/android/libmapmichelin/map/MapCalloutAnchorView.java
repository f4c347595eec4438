/*
 * Draws a filled, semi-transparent black triangle that points down, with its base along the top
 * edge and its tip at the bottom centre. Its size is set in density-independent units and
 * converted to pixels once, at construction. onMeasure fixes that size whatever the parent allows.
 * onDraw rebuilds the triangle from the measured width and height on every draw.
 */
package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class MapCalloutAnchorView extends View {
	
	private static int ANCHOR_HEIGHT = 12; // Anchor height in dp
	private static int ANCHOR_WIDTH = 20; // Anchor width in dp
	
	private float mDensity = 1;
	
	private Paint backgroundFillPaint;	// Paint used to fill the anchor triangle
	private Path mPath = new Path();
	
	public MapCalloutAnchorView(Context context) {
		super(context);
		
		backgroundFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundFillPaint.setStyle(Paint.Style.FILL);
		backgroundFillPaint.setColor(Color.argb(204, 0, 0, 0));
		mDensity = getContext().getResources().getDisplayMetrics().density;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. At density 1.5 this gives 30 by 18 pixels.
		setMeasuredDimension(Math.round(mDensity * ANCHOR_WIDTH), Math.round(mDensity * ANCHOR_HEIGHT));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The path object is reused, so it must be reset first. Otherwise each draw would add
		// another triangle to it.
		mPath.reset();
		mPath.moveTo(0,0);
		mPath.lineTo(getWidth()/2, getHeight());
		mPath.lineTo(getWidth(), 0);
		canvas.drawPath(mPath, backgroundFillPaint);
	}
	
	public Paint getBackgroundFillPaint() {
		return backgroundFillPaint;
	}
	
	/**
	 * The new paint takes effect on the next onDraw.
	 */
	public void setBackgroundFillPaint(Paint backgroundFillPaint) {
		this.backgroundFillPaint = backgroundFillPaint;
	}

}
