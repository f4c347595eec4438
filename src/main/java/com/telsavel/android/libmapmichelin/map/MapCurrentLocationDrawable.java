/*
 * Paints a current-position marker centred in its bounds. It draws a translucent blue disc and a
 * blue ring, both with a radius equal to the bounds' width, then a solid blue dot of radius 8 and
 * a white ring of radius 10. When the compass flag is on, it also draws a bitmap, loaded once at
 * construction, rotated by the azimuth about its bottom centre. Callers change the azimuth and the
 * flag through setters, and draw reads them on its next call.
 */
package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MapCurrentLocationDrawable extends Drawable {
	
	private int azimuth = 0;	// Direction the compass is pointing.
	private Paint circlePaintFillAlpha;
	private Paint circlePaintStrokeWhite;
	private Paint circlePaintStrokeBlue;
	private Paint circlePaintFill;
	private Paint compassAntiAliasing;
	private boolean showCompass;	// True if the compass is enabled.
	private Bitmap compass;
	
	public MapCurrentLocationDrawable(Context ctx) {
		circlePaintFillAlpha = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaintFillAlpha.setColor(Color.argb(64, 58, 153, 241));
		circlePaintFillAlpha.setStyle(Paint.Style.FILL);
		
		circlePaintStrokeWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaintStrokeWhite.setColor(Color.WHITE);
		circlePaintStrokeWhite.setStyle(Paint.Style.STROKE);
		circlePaintStrokeWhite.setStrokeWidth(1f);
		
		circlePaintStrokeBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaintStrokeBlue.setColor(Color.rgb(58, 153, 241));
		circlePaintStrokeBlue.setStyle(Paint.Style.STROKE);
		circlePaintStrokeBlue.setStrokeWidth(2f);
		
		circlePaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaintFill.setColor(Color.rgb(58, 153, 241));
		circlePaintFill.setStyle(Paint.Style.FILL);
		
		compassAntiAliasing = new Paint(Paint.ANTI_ALIAS_FLAG);
		compassAntiAliasing.setFilterBitmap(true);
		
		// The drawable is found by name at runtime. getIdentifier returns 0 when no drawable of
		// that name exists.
		compass = BitmapFactory.decodeResource(ctx.getResources(),
				ctx.getResources().getIdentifier("ic_compass", "drawable", ctx.getPackageName()));
		
		showCompass = false;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		
		// When the bounds have a width of zero or less, nothing is drawn, so the radius below is
		// always positive.
		if (bounds.width() > 0) {
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width(), circlePaintFillAlpha);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), 8, circlePaintFill);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width(), circlePaintStrokeBlue);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(),10, circlePaintStrokeWhite);
			
			if (showCompass) {
				Matrix m = new Matrix();
				// The pivot is the bitmap's bottom centre. For a 20x40 bitmap the pivot is (10,
				// 40).
				m.postRotate(azimuth, compass.getWidth() / 2, compass.getHeight());
				// This moves the pivot onto the bounds' centre. For example, a centre of (100,
				// 100) places the unrotated bitmap's top-left corner at (90, 60).
				m.postTranslate(bounds.centerX() - compass.getWidth() / 2,
						bounds.centerY() - compass.getHeight());
				canvas.drawBitmap(compass, m, compassAntiAliasing);
			}
		}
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
	
	public int getAzimuth() {
		return azimuth;
	}
	
	/**
	 * The value is in degrees, as Matrix.postRotate takes it. It is used on the next draw.
	 */
	public void setAzimuth(int azimuth) {
		this.azimuth = azimuth;
	}
	
	public boolean isShowCompass() {
		return showCompass;
	}
	
	public void setShowCompass(boolean showCompass) {
		this.showCompass = showCompass;
	}

}
