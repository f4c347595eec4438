/*
 * Draws the marker for a route point: the start, an intermediate stage, the destination or the
 * current place. The map library reuses the instance. setAnnotation loads the icon that matches
 * the step type from resources, draw paints it over the view bounds, and the size getters report
 * the icon's intrinsic size. The vertical anchor offset is chosen per step type from the current
 * annotation, while the other offsets stay at 0.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.viamichelinmobile.R;

public class StepAnnotationView extends MapAnnotationView {

	private BitmapDrawable	stepIcon;
	
	/**
	 * Used only to reach the resources when loading the icons.
	 */
	private Context mContext;
	
	public StepAnnotationView(Context pContext, String pReuseIdentifier) {
		super(pReuseIdentifier);
		
		mContext = pContext; 
	}
	
	// Called each time you show a step even if reusing already created StepAnnotationView
	@Override
	public void setAnnotation(MapAnnotation pAnnotation) {
		// The step type must be one of the four STEP_TYPE constants. With any other value the
		// switch leaves stepIcon as it was, and on a fresh view that value is null, so the calls
		// that follow would throw.
		super.setAnnotation(pAnnotation);
		
		StepMapAnnotation lcStep = (StepMapAnnotation)pAnnotation;
		if (lcStep != null) {
			switch (lcStep.getStepType()) {
				case StepMapAnnotation.STEP_TYPE_START :
					stepIcon = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_poi_departure_for_map);
					break;
				
				case StepMapAnnotation.STEP_TYPE_STEP : 
					stepIcon = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_poi_stages_for_map);
					break;
				
				case StepMapAnnotation.STEP_TYPE_END :
					stepIcon = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_poi_destination_for_map);
					break;
					
				case StepMapAnnotation.STEP_TYPE_PLACE :
					stepIcon = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_poi_here_for_map);
					break;
			}
			
			// Setting the target density to 160 makes the intrinsic size the bitmap's pixel size
			// scaled from its own density to 160. For example, a 96-px bitmap loaded at density
			// 320 reports 48. This keeps the sizes on the same scale as the fixed offsets in
			// getCenterYOffset.
			stepIcon.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
			// Centre gravity draws the bitmap at its intrinsic size, centred within the bounds,
			// rather than stretching it to fill them.
			stepIcon.setGravity(Gravity.CENTER);
		}
		else {
			stepIcon = null;
		}
	}
	
	
	@Override
	public boolean canShowCallout()
	{
		return true;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		if (stepIcon != null) {
			Rect lc_imageBounds = this.getBounds();
			stepIcon.setBounds(lc_imageBounds);
			stepIcon.draw(canvas);
		}
	}
	
	@Override
	public int getWidth()
	{
		// Returns 0 when no step is set, so an empty marker takes up no space.
		return ((stepIcon != null) ? stepIcon.getIntrinsicWidth() : 0);
	}
	
	@Override
	public int getHeight()
	{
		return ((stepIcon != null) ? stepIcon.getIntrinsicHeight() : 0);
	}
	
	@Override
	public int getCalloutXOffset()
	{
		return 0;
	}
	
	@Override
	public int getCalloutYOffset()
	{
		return 0;
	}
	
	@Override
	public int getCenterXOffset()
	{
		return 0;
	}
	
	@Override
	public int getCenterYOffset()
	{
		// Reads the annotation back from the base class and assumes it is a StepMapAnnotation.
		// Intermediate stages are shifted up by 16, all other step types by 26, and with no
		// annotation the shift is 0.
		StepMapAnnotation lcStep = ((StepMapAnnotation)this.getAnnotation());
		return ((lcStep != null) ? ((lcStep.getStepType() == StepMapAnnotation.STEP_TYPE_STEP) ? -16 : -26) : 0);
	}
}
