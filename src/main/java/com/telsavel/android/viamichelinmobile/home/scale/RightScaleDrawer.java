/*
 * Draws a scale bar anchored at the canvas's right edge: the line runs leftwards from the edge,
 * with a tick at each end and the label centred over the bar. The ticks and label go above the
 * line when scalePosition is ABOVE and below it otherwise.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

public class RightScaleDrawer extends SubScaleDrawer
{

  @Override
  public void draw( Canvas canvas, Paint scalePaint, Paint textPaint, String label, int pixelsCount )
  {
    drawScaleLine( canvas, scalePaint, Gravity.RIGHT, pixelsCount );
    // A null scalePosition compares unequal to ABOVE, so the ticks and label go below the line.
    drawOriginIndicator( canvas, scalePaint, scalePosition == ScalePosition.ABOVE, Gravity.RIGHT );
    drawIndicator( canvas, scalePaint, pixelsCount, scalePosition == ScalePosition.ABOVE, Gravity.RIGHT );
    drawText( canvas, textPaint, label, pixelsCount, scalePosition == ScalePosition.ABOVE, Gravity.RIGHT );

  }

}
