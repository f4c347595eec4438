package com.telsavel.android.libmapmichelin.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Speech-balloon callout: rounded body with a downward anchor under it. Sizes are raw pixels, not
 * scaled by density.
 */
public class MapCalloutDrawable extends Drawable {
	
	private static int PADDING = 5;
	
	private static int ANCHOR_HEIGHT = 12;
	private static int CORNER_RADIUS = 5;
	private static int ANCHOR_WIDTH = 20;
	private static int BORDER_WIDTH = 1;
	
	private int anchorOffset;	// Horizontal offset of the anchor from the center point of the annotation.
	private String descriptionText;
	private StaticLayout textLayout;
	private boolean needLayout;	// True if the textLayout is out of date.
	
	private TextPaint textPaint;
	private Paint backgroundGradientPaint;	// Color to draw the gradient region at the bottom of the balloon
	private Paint backgroundFillPaint;		// Color to draw the balloon itself
	private Paint backgroundStrokePaint;	// Color to draw the external stroke of the balloon
	
	public MapCalloutDrawable() {
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(11f);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		anchorOffset = 0;
		
		backgroundFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundFillPaint.setStyle(Paint.Style.FILL);
		backgroundFillPaint.setColor(Color.argb(191, 94, 94, 94));
		
		backgroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundStrokePaint.setStyle(Paint.Style.STROKE);
		backgroundStrokePaint.setColor(Color.rgb(191, 191, 191));
		backgroundStrokePaint.setStrokeWidth(BORDER_WIDTH);
		
		backgroundGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		int offset = anchorOffset;
		Rect bounds = getBounds();
		
		// If anchor offset is too large, bring it back.
		int maxOffset = getAbsoluteMaxAnchorOffset(bounds.width());
		if (offset > maxOffset) {
			offset = maxOffset;
		}
		if (offset < -maxOffset) {
			offset = -maxOffset;
		}
		
		// Builds the path from the clamped offset, so the stored anchorOffset itself is left
		// unchanged.
		Path path = frameInBounds(getBounds(), offset);
		
		// Draw balloon background
		canvas.drawPath(path, backgroundFillPaint);
		
		// Draw balloon border
		canvas.drawPath(path, backgroundStrokePaint);
		
		// The clip is scoped by save/restore so the text drawn later is not clipped to the
		// outline.
		canvas.save();
		
		// Clip drawing inside the balloon outline
		canvas.clipPath(path);
		
		// Draw gradient on bottom of balloon
		Shader gradient = new LinearGradient(bounds.left, bounds.top, bounds.left,
				bounds.bottom-ANCHOR_HEIGHT,
				Color.argb(0, 0, 0, 0),
				Color.argb(217, 0, 0, 0),
				Shader.TileMode.CLAMP);
		backgroundGradientPaint.setShader(gradient);
		// drawPaint fills the whole canvas; only the clip confines it to the balloon.
		canvas.drawPaint(backgroundGradientPaint);
		
		canvas.restore();
		
		// Draw text
		if (textLayout != null) {
			canvas.save();
			
			// Puts the text PADDING px inside the top-left corner, matching the padding counted in
			// the preferred size.
			canvas.translate(bounds.left + PADDING, bounds.top + PADDING);
			textLayout.draw(canvas);
			
			canvas.restore();
		}
	}
	
	/**
	 * Outline traced clockwise from the end of the top-left corner. Each arcTo joins the previous
	 * point with a straight line, so the edges need no explicit lineTo. The body ends
	 * ANCHOR_HEIGHT above the bottom, and only the anchor tip reaches bounds.bottom.
	 */
	private Path frameInBounds(Rect bounds, int offset) {
		Path p = new Path();
		
		float verticalOffset = bounds.bottom - ANCHOR_HEIGHT;
		
		// Top edge
		p.moveTo(bounds.left + CORNER_RADIUS, bounds.top);
		
		// Top right
		p.arcTo(new RectF(bounds.right - 2*CORNER_RADIUS, bounds.top,
				bounds.right, bounds.top + 2*CORNER_RADIUS),
				-90, 90);
		
		// Bottom right
		p.arcTo(new RectF(bounds.right - 2*CORNER_RADIUS,
				verticalOffset - 2*CORNER_RADIUS,
				bounds.right,
				verticalOffset),
				0, 90);
		
		// Bottom (actually part of bottom edge, but added in the anchor is part
		// of the balloon path)
		p.lineTo(bounds.centerX() + ANCHOR_WIDTH / 2 + offset, verticalOffset);
		
		// Anchor
		p.lineTo(bounds.centerX() + offset, verticalOffset + ANCHOR_HEIGHT);
		// The anchor base is ANCHOR_WIDTH (20 px) wide and centred on centerX + offset.
		p.lineTo(bounds.centerX() - ANCHOR_WIDTH / 2 + offset, verticalOffset);
		
		// Bottom left
		p.arcTo(new RectF(bounds.left, verticalOffset - 2*CORNER_RADIUS, bounds.left + 2*CORNER_RADIUS, verticalOffset),
				90, 90);
		
		// Top left
		p.arcTo(new RectF(bounds.left, bounds.top, bounds.left + 2*CORNER_RADIUS, bounds.top + 2*CORNER_RADIUS),
				180, 90);
		
		p.close();
		
		return p;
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
	
	public String getDescriptionText() {
		return descriptionText;
	}
	
	/**
	 * Must run before the preferred sizes are non-zero, and after each setDescriptionText; draw
	 * never checks needLayout.
	 */
	public void relayout(int maxWidth) {
		// Calculate text layout areas
		int tw = (int) Math.ceil(StaticLayout.getDesiredWidth(descriptionText, textPaint));
		// Caps the width so the text wraps: a desired width of 200 with maxWidth 150 gives 140.
		if (tw + 2 * PADDING > maxWidth) {
			tw = maxWidth - 2 * PADDING;
		}
		textLayout = new StaticLayout(descriptionText, textPaint, tw,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
		
		needLayout = false;
	}
	
	public int getPreferedWidth() {
		return (textLayout != null) ? textLayout.getWidth() + 2 * PADDING
				: 0;
	}
	
	/**
	 * Text height plus padding plus anchor: 30 px of text gives 30 + 10 + 12 = 52.
	 */
	public int getPreferedHeight() {
		return (textLayout != null) ? textLayout.getHeight() + 2 * PADDING
				+ ANCHOR_HEIGHT : 0;
	}
	
	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
		this.needLayout = true;
	}
	
	public int getAnchorOffset() {
		return anchorOffset;
	}
	
	public void setAnchorOffset(int anchorOffset) {
		this.anchorOffset = anchorOffset;
	}
	
	/**
	 * Keeps the anchor base off the corner arcs: width 100 gives 50 - 20 - 5 = 25, so the base
	 * ends 5 px before the corner starts.
	 */
	public static int getAbsoluteMaxAnchorOffset(int width) {
		return width / 2 - ANCHOR_WIDTH - CORNER_RADIUS;
	}
	
	public boolean isNeedLayout() {
		return needLayout;
	}

	public void setNeedLayout(boolean needLayout) {
		this.needLayout = needLayout;
	}

}
