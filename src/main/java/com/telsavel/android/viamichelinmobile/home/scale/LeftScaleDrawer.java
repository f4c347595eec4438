/*
 * Draws a scale bar anchored at the canvas's left edge: the line starting at x = 0, a tick at each
 * end, and the label centred over the bar. The ticks and label go above the line when
 * scalePosition is ABOVE and below it otherwise.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

public class LeftScaleDrawer extends SubScaleDrawer
{
  @Override
  public void draw( Canvas canvas, Paint scalePaint, Paint textPaint, String label, int pixelsCount )
  {
    drawScaleLine( canvas, scalePaint, Gravity.LEFT, pixelsCount );
    // A null scalePosition compares unequal to ABOVE, so the ticks and label go below the line.
    drawOriginIndicator( canvas, scalePaint, scalePosition == ScalePosition.ABOVE, Gravity.LEFT );
    drawIndicator( canvas, scalePaint, pixelsCount, scalePosition == ScalePosition.ABOVE, Gravity.LEFT );
    drawText( canvas, textPaint, label, pixelsCount, scalePosition == ScalePosition.ABOVE, Gravity.LEFT );
  }
}
