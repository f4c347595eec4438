/*
 * Holds the metric and imperial bar results that ScaleHelper fills and ScaleDrawer reads, each as
 * a pixel length plus a label.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

public class ScaleViewModel
{
  ScaleModel metric;
  ScaleModel imperial;

  public ScaleViewModel()
  {
    this( new ScaleModel(), new ScaleModel() );
  }

  public ScaleViewModel( ScaleModel metric, ScaleModel imperial )
  {
    this.metric = metric;
    this.imperial = imperial;

  }

  public static class ScaleModel
  {
    public int pixelCount;
    public String label;

    public ScaleModel()
    {
      // Zero pixels and an empty label are also what ScaleHelper leaves when no step fits.
      this( 0, "" );
    }

    public ScaleModel( int pixelCount, String label )
    {
      this.pixelCount = pixelCount;
      this.label = label;
    }
  }
}
