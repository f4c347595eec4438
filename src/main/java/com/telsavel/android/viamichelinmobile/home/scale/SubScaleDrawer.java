/*
 * Base for drawing one horizontal scale bar, centred vertically on the canvas and anchored at the
 * left or right edge through a gravity argument. The fluent setters must be called before draw,
 * because unset ints stay 0 and an unset position counts as not ABOVE. Subclasses build draw from
 * the helpers for the line, the origin tick, the end tick and the label.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

public abstract class SubScaleDrawer
{

  ScalePosition scalePosition;
  int strokeWidthPix;
  int widthOffsetIndicator;
  int scaleIndicatorHeightPx;
  int verticalMarginPx;


  public SubScaleDrawer setScalePosition( ScalePosition scalePosition )
  {
    this.scalePosition = scalePosition;
    return this;
  }

  public SubScaleDrawer setScaleIndicatorHeightPx( int scaleIndicatorHeightPx )
  {
    this.scaleIndicatorHeightPx = scaleIndicatorHeightPx;
    return this;
  }

  public SubScaleDrawer setStrokeWidthPix( int strokeWidthPix )
  {
    this.strokeWidthPix = strokeWidthPix;
    // Ticks are inset by half the stroke so that a tick's stroke stays inside the bar ends. A 4 px
    // stroke gives a 2 px inset, and odd widths round down, so 5 px also gives 2.
    widthOffsetIndicator = strokeWidthPix / 2;
    return this;
  }

  public SubScaleDrawer setVerticalMarginPx( int verticalMarginPx )
  {
    this.verticalMarginPx = verticalMarginPx;
    return this;
  }


  /*
  * Draw the scale line
  */


  void drawScaleLine( Canvas canvas, Paint scalePaint, int gravity, float pixelsCount )
  {
    int y = canvas.getHeight() / 2;
    if ( gravity == Gravity.RIGHT )
    {
      // With right gravity, a 300 px wide canvas and a 100 px bar, the line spans x from 300 down
      // to 200.
      canvas.drawLine( canvas.getWidth(), y, canvas.getWidth() - pixelsCount, y, scalePaint );
    }
    else
    {
      canvas.drawLine( 0, y, pixelsCount, y, scalePaint );
    }
  }

  void drawOriginIndicator( Canvas canvas, Paint scalePaint, boolean up, int gravity )
  {
    int y = canvas.getHeight() / 2;
    // The origin tick sits at the anchored edge, moved inward by widthOffsetIndicator.
    int x = gravity == Gravity.RIGHT ? canvas.getWidth() - widthOffsetIndicator : widthOffsetIndicator;
    int otherY;
    otherY = up ? y - scaleIndicatorHeightPx : y + scaleIndicatorHeightPx;


    canvas.drawLine( x, y, x, otherY, scalePaint );
  }


  void drawIndicator( Canvas canvas, Paint scalePaint, int pixelsCount, boolean up, int gravity )
  {
    int y = canvas.getHeight() / 2;
    // The end tick sits pixelsCount from the anchored edge, pulled back toward the origin by the
    // inset. For example, left gravity with 100 px and a 4 px stroke gives x = 98.
    int x = gravity == Gravity.RIGHT ? canvas.getWidth() - pixelsCount + widthOffsetIndicator : pixelsCount - widthOffsetIndicator;

    int otherY;

    otherY = up ? y - scaleIndicatorHeightPx : y + scaleIndicatorHeightPx;


    canvas.drawLine( x, y, x, otherY, scalePaint );
  }

  /*
  * Draw the label text ABOVE or BELOW the scale unit, depending on [up]
  */

  void drawText( Canvas canvas, Paint textPaint, String label, int pixelsCount, boolean up, int gravity )
  {
    Rect rect = new Rect();
    textPaint.getTextBounds( label, 0, label.length(), rect );
    int y = canvas.getHeight() / 2;

    // Centres the text over the bar's midpoint. For example, left gravity, a 100 px bar and 40 px
    // wide text give x = 50 - 20 = 30.
    int x = gravity == Gravity.RIGHT ? canvas.getWidth() - pixelsCount / 2 - rect.width() / 2 : pixelsCount / 2 - rect.width() / 2;

    // drawText positions text by its baseline. Below the line the text height is added so the
    // whole text clears the stroke and margin, while above the line the baseline alone already
    // sits clear of them.
    int offsetY = up ? y - strokeWidthPix - verticalMarginPx : y + strokeWidthPix + verticalMarginPx + rect.height();

    canvas.drawText( label, x, offsetY, textPaint );
  }

  /**
   * The label must be non-null, since drawText measures it.
   */
  public abstract void draw( Canvas canvas, Paint scalePaint, Paint textPaint, String label, int pixelsCount );
}
