/*
 * Turns a ground resolution in metres per pixel and a nominal bar width in pixels into a metric
 * scale bar and an imperial scale bar. Each bar is labelled with a round step from a 1-2-5
 * sequence and its pixel length is shortened to match that step.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

public class ScaleHelper
{

  public final static double FEET_PER_METER = 3.280839895013123;
  /**
   * Evaluates to 5280, because the integer division 1 / 1 gives 1.
   */
  public final static double FEET_PER_MILE = 1 / 1 * 5280;

  int[] meterScale = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000 };
  int[] kiloMeterScale = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000 };
  int[] footScale = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000 };
  int[] mileScale = { 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000 };


  public ScaleViewModel compute( double metricUnit, int defaultWidth )
  {
    ScaleViewModel viewModel = new ScaleViewModel();



    double fullLengthMeter = metricUnit * defaultWidth;
    double fullLengthFoot = fullLengthMeter * FEET_PER_METER;

    // For example, 2.0 m per pixel over 150 px gives 300 m, which stays in metres. At 10 m per
    // pixel the length is 1500 m, so 1.5 is passed along with the km steps.
    if ( fullLengthMeter <= 1000 )
    {

      viewModel.metric = getInUnit( fullLengthMeter, "m", meterScale, defaultWidth );

    }
    else
    {
      viewModel.metric = getInUnit( fullLengthMeter / 1000.0, "km", kiloMeterScale, defaultWidth );
    }

    // 300 m is about 984 ft, which is not over one mile, so feet are used.
    if ( fullLengthFoot > 5280 )
    {
      viewModel.imperial =  getInUnit( fullLengthFoot / 5280.0, "mi", mileScale, defaultWidth );
    }
    else
    {
      viewModel.imperial =  getInUnit( fullLengthFoot, "ft", footScale, defaultWidth );
    }
    return viewModel;
  }

  // Uses the largest scale step below the distance; an empty model if the distance exceeds the last step
  private ScaleViewModel.ScaleModel getInUnit( double distance, String unit, int[] scale, int maxUnitPixel )
  {
    ScaleViewModel.ScaleModel scaleModel = new ScaleViewModel.ScaleModel();
    // Starting at index 1 means any distance under 2 units picks step 1, even a distance below 1.
    // For example, 0.5 m over 150 px gives 300 px, which is wider than maxUnitPixel. A distance
    // equal to the last step also matches nothing.
    for ( int j = 1; j < scale.length; ++j )
    {
      if ( distance < scale[j] )
      {
        // For example, 300 m first falls below 500, so step 200 is chosen and the bar is round(150
        // * 200 / 300) = 100 px.
        scaleModel.pixelCount = (int) Math.round( maxUnitPixel * scale[j - 1] / distance );
        scaleModel.label = scale[j - 1] + " " + unit;
        break;
      }
    }
    return scaleModel;
  }
}
