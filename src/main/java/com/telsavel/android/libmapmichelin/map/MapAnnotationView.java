package com.telsavel.android.libmapmichelin.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base drawable for a map marker. Subclasses supply the size and pixel offsets, all measured from
 * the view's top-left corner, that place the marker's center and its callout point.
 */
public abstract class MapAnnotationView extends Drawable {
	
	private String reuseIdentifier;
	private MapAnnotation annotation;
	private Drawable background;
	
	public MapAnnotationView(String reuseIdentifier) {
		this.reuseIdentifier = reuseIdentifier;
		
		//exemple
		background = new ColorDrawable(Color.BLUE);
	}
	
	public String getReuseIdentifier() {
		return reuseIdentifier;
	}
	
	public void setReuseIdentifier(String reuseIdentifier) {
		this.reuseIdentifier = reuseIdentifier;
	}
	
	public abstract int getWidth();
	public abstract int getHeight();

	/**
	 * Horizontal position of center point in pixels realtive to top left corner of the view.
	 */
	public abstract int getCenterXOffset();
	
	/**
	 * Vertical position of center point in pixels realtive to top left corner of the view.
	 */
	public abstract int getCenterYOffset();
	
	/**
	 * Horizontal position of callout point in pixels realtive to top left corner of the view.
	 */
	public abstract int getCalloutXOffset();
	
	/**
	 * Vertical position of callout point in pixels realtive to top left corner of the view.
	 */
	public abstract int getCalloutYOffset();
	
	/**
	 * Return true if the view can display a callout on tap.
	 */
	public boolean canShowCallout() {
		// Default for every marker; subclasses override to return false so a tap never opens a
		// callout.
		return true;
	}
	
	public MapAnnotation getAnnotation() {
		return annotation;
	}
	
	public void setAnnotation(MapAnnotation annotation) {
		this.annotation = annotation;
	}
	
	/*
	 * Drawable overrides
	 */
	
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		
		// The clip is undone by restore so it cannot leak into later drawing on the shared canvas.
		canvas.save();
		
		// Keeps the background inside this marker's bounds.
		canvas.clipRect(bounds);
		
		background.draw(canvas);
		
		canvas.restore();
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
