/*
 * Draws nothing at all, which lets ScaleDrawer leave out one unit system's bar even though
 * ScaleDrawer rejects a null sub-drawer.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Canvas;
import android.graphics.Paint;

public class NullScaleDrawer extends SubScaleDrawer
{

  @Override
  public void draw( Canvas canvas, Paint scalePaint, Paint textPaint, String label, int pixelsCount )
  {
    //nothing to do
  }

}
