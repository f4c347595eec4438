/*
 * Draws a two-part scale bar for the current MapReferential: the primary distance label above a
 * horizontal line and the UK label below it, each end tick placed at that distance's pixel length.
 * Lengths and margins are in dp multiplied by the screen density. Labels are built lazily and
 * cached until setReferential clears them; with no referential the view measures 0 by 0 and draws
 * nothing.
 */
package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.telsavel.android.libmapmichelin.apijs.MapReferential;

public class MapScaleView extends View {
	
	private static final int SCALE_LINE_INDICATOR_HEIGHT = 4;
	private static final int V_MARGIN = 4;
	private static final int H_MARGIN = 5;
	private static final int SCALE_LINE_SIZE = 1;
	
	protected MapReferential referential;
	protected DisplayMetrics displayMetrics;
	
	private Rect upTextBound = new Rect();
	private Rect downTextBound = new Rect();
	protected float density;
	protected Paint textPaint;
	protected Paint backGroundPaint;
	private String scaleText;
	private String scaleUkText;
	protected Paint scalePaint;

	public MapScaleView(Context context) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
		backGroundPaint = new Paint();
		backGroundPaint.setStyle(Paint.Style.FILL);
		backGroundPaint.setColor(Color.argb(204, 255, 255, 255));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.rgb(85, 85, 85));
		textPaint.setTextSize(density * 13.0f);
		textPaint.setTextAlign(Paint.Align.LEFT);
		scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scalePaint.setColor(Color.rgb(85, 85, 85));
		scalePaint.setStyle(Paint.Style.STROKE);
		scalePaint.setStrokeWidth(2.0f*density);
		
	}

	/**
	 * Retourne le référentiel pour lequel la vue affiche une valeur d'échelle.
	 * @return MapReferential
	 */
	public MapReferential getReferential() {
		return referential;
	}

	/**
	 * Positionne le référentiel pour lequel la vue affiche une valeur d'échelle.
	 * @param referential référentiel
	 */
	public void setReferential(MapReferential referential) {
		this.referential = referential;
		//On reset les textes
		scaleText = null;
		// Clearing the cached labels makes the next measure or draw rebuild them; requestLayout is
		// needed because the width depends on the new pixel lengths.
		scaleUkText = null;
		invalidate();
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int lcWidth = 0;
		int lcHeight = 0;
		if (getReferential() != null) {
			String lcUpText = getScaleText();
			String lcDownText = getScaleUkText();
			textPaint.getTextBounds(lcUpText, 0, lcUpText.length(), upTextBound);
			textPaint.getTextBounds(lcDownText, 0, lcDownText.length(), downTextBound);
			// Width is the longer bar plus 10 dp and height the two text heights plus 17 dp; at
			// density 2 with lengths 50 and 60, width = 120 + 20 = 140 px. The parent's measure
			// specs are ignored.
			lcWidth = (int) Math.max(getReferential().getScalePixelSize() * density, getReferential().getScaleUKPixelSize() * density) + (int)(10.0f * density);
			lcHeight = upTextBound.height() + downTextBound.height() + (int)(17.0f*density);
		}
		setMeasuredDimension(lcWidth, lcHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (getReferential() != null){
			// White at alpha 204 of 255, about 80 percent, over the whole canvas.
			canvas.drawPaint(backGroundPaint);
			String lcUpText = getScaleText();
			textPaint.getTextBounds(lcUpText, 0, lcUpText.length(), upTextBound);
			// Centres the label over the primary segment; at density 2, length 50 and text width
			// 40, x = 10 + (100 - 40) / 2 = 40 px.
			canvas.drawText(lcUpText, H_MARGIN*density + (int)(( (getReferential().getScalePixelSize() * density) - upTextBound.width()) / 2.0), upTextBound.height() + 4.0f * density, textPaint);
			int lcScaleLineY = (int) (upTextBound.height() + 8.0f * density);
			// The line runs to the longer of the two lengths so both end ticks sit on it.
			canvas.drawLine(H_MARGIN*density, lcScaleLineY, (Math.max(getReferential().getScalePixelSize(), getReferential().getScaleUKPixelSize())+H_MARGIN)*density, lcScaleLineY , scalePaint);
			//Les delimiteurs de l'echelle
			canvas.drawLine(H_MARGIN*density, lcScaleLineY - SCALE_LINE_INDICATOR_HEIGHT*density, H_MARGIN*density, SCALE_LINE_INDICATOR_HEIGHT*density + lcScaleLineY , scalePaint);
			// The left tick spans 4 dp on each side; the primary end tick rises from 1 dp below
			// the line to 4 dp above, and the UK one drops from 1 dp above to 4 dp below, each
			// toward its own label.
			canvas.drawLine(density*(getReferential().getScalePixelSize()+H_MARGIN), lcScaleLineY + SCALE_LINE_SIZE*density, (getReferential().getScalePixelSize()+H_MARGIN)*density, lcScaleLineY - SCALE_LINE_INDICATOR_HEIGHT*density , scalePaint);
			canvas.drawLine(density*(getReferential().getScaleUKPixelSize()+H_MARGIN), lcScaleLineY - SCALE_LINE_SIZE*density, (getReferential().getScaleUKPixelSize()+H_MARGIN)*density, SCALE_LINE_INDICATOR_HEIGHT*density + lcScaleLineY , scalePaint);
			String lcDownText = getScaleUkText();
			textPaint.getTextBounds(lcDownText, 0, lcDownText.length(), downTextBound);
			// Baseline 4 dp above the bottom of the measured height.
			canvas.drawText(lcDownText, H_MARGIN*density + (int)(( (getReferential().getScaleUKPixelSize() * density) - downTextBound.width()) / 2.0), getHeight() - V_MARGIN * density, textPaint);		
		}
	}
	
	protected String getScaleText() {
		if (scaleText == null && getReferential() != null) {
			// Builds the text once as distance, space, unit, so 200 and km give "200 km"; it stays
			// null with no referential, which is why callers check the referential first.
			StringBuilder lcBuilder = new StringBuilder(String.valueOf(getReferential().getScaleDistance()));
			lcBuilder.append(" ");
			lcBuilder.append(getReferential().getScaleUnit());
			scaleText = lcBuilder.toString();
		}
		return scaleText;
	}

	protected String getScaleUkText() {
		if (scaleUkText == null && getReferential() != null) {
			StringBuilder lcBuilder = new StringBuilder(String.valueOf(getReferential().getScaleUKDistance()));
			lcBuilder.append(" ");
			lcBuilder.append(getReferential().getScaleUKUnit());
			scaleUkText = lcBuilder.toString();
		}
		return scaleUkText;
	}
	
}
