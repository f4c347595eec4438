/*
 * Converts the scale widget's fixed dp sizes into pixels once, at construction, using the screen
 * density of the given Context. The public pixel fields are then read directly by callers.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.content.Context;

import com.garvetor.android.utils.ScreenUtils;

public class ScaleDimension
{
  static final int TEXT_SIZE_DP = 10;
  static final int VERTICAL_MARGIN_DP = 2;
  static final int DEFAULT_WIDTH_DP = 150;
  static final int DEFAULT_HEIGHT_DP = 25;
  static final int STROKE_WIDTH_DP = 2;
  static final int SCALE_INDICATOR_HEIGHT_DP = 4;

  public int scaleIndicatorHeightPx;
  public int strokeWidthPx;
  public int verticalMarginPx;
  public int defaultWidthPx;
  public int defaultHeightPx;
  public int textSizePx;

  /**
   * Each field holds the result of ScreenUtils.convertDpToPixel for its matching *_DP constant.
   * Nothing recomputes these values later, so a different Context or density needs a new instance.
   */
  public ScaleDimension( Context context )
  {
    scaleIndicatorHeightPx = ScreenUtils.convertDpToPixel( context, SCALE_INDICATOR_HEIGHT_DP );
    strokeWidthPx = ScreenUtils.convertDpToPixel( context, STROKE_WIDTH_DP );
    verticalMarginPx = ScreenUtils.convertDpToPixel( context, VERTICAL_MARGIN_DP );
    defaultWidthPx = ScreenUtils.convertDpToPixel( context, DEFAULT_WIDTH_DP );
    defaultHeightPx = ScreenUtils.convertDpToPixel( context, DEFAULT_HEIGHT_DP );
    textSizePx = ScreenUtils.convertDpToPixel( context, TEXT_SIZE_DP );
  }
}
