/*
 * Draws both scale bars onto one canvas from a ScaleViewModel, metric first and then imperial.
 * Each bar is handed to its own SubScaleDrawer, which decides where the bar is anchored and
 * whether anything is drawn.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ScaleDrawer
{

  SubScaleDrawer metricScaleDrawer;
  SubScaleDrawer imperialScaleDrawer;

  /**
   * Both drawers are required, and a NullScaleDrawer can be passed to suppress a bar.
   */
  public ScaleDrawer( SubScaleDrawer metricScaleDrawer, SubScaleDrawer imperialScaleDrawer )
  {
    checkArgumentNotNull( metricScaleDrawer, "metricScaleDrawer" );
    checkArgumentNotNull( imperialScaleDrawer, "imperialScaleDrawer" );
    this.metricScaleDrawer = metricScaleDrawer;
    this.imperialScaleDrawer = imperialScaleDrawer;

  }

  static void checkArgumentNotNull(Object object,String name)
  {
    // The error message names the parameter, for example "You need to set a non null
    // metricScaleDrawer".
    if ( object == null )
    {
      throw new IllegalArgumentException( "You need to set a non null " + name );
    }
  }


  public void draw( Canvas canvas, Paint scalePaint, Paint textPaint, ScaleViewModel viewModel)
  {

    // viewModel and its metric and imperial models must be non-null. A label may be empty with a
    // pixelCount of 0 when ScaleHelper found no step.
    metricScaleDrawer.draw( canvas, scalePaint, textPaint, viewModel.metric.label, viewModel.metric.pixelCount );
    imperialScaleDrawer.draw( canvas, scalePaint, textPaint, viewModel.imperial.label, viewModel.imperial.pixelCount );

  }

}
