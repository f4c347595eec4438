package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 * Décrit une vue (dans le sens de la classe {@link MapAnnotationView}) représentative d'un POI.
 * L'icône affichée dépend du type et du nom d'image de l'objet {@link MapPoi} associé.
 *  
 * 
 */
public class MapPoiView extends MapAnnotationView {

	private static ColorDrawable drawable = new ColorDrawable(Color.GREEN);

	private BitmapDrawable poiImage;
	private Context context;
	
	public MapPoiView(Context context, String reuseIdentifier) {
		super(reuseIdentifier);
		this.context = context;
	}

	@Override
	public int getWidth() {
		// Fixed 40x40 size, whatever the POI image.
		return 40;
	}

	@Override
	public int getHeight() {
		return 40;
	}

	@Override
	public int getCenterXOffset() {
		return 0;
	}

	@Override
	public int getCenterYOffset() {
		return 0;
	}

	@Override
	public int getCalloutXOffset() {
		return 0;
	}

	@Override
	public int getCalloutYOffset() {
		// Half the gap between the bounds and the image height. With bounds 40 high and an image
		// 24 high, this gives 8. poiImage must be set first.
		int lc_diff = getBounds().height() - poiImage.getIntrinsicHeight();
		if (Math.abs(lc_diff) > 0) {
			return lc_diff / 2;
		} else {
			return 0;
		}
	}

	@Override
	public void setAnnotation(MapAnnotation annotation) {
		super.setAnnotation(annotation);
		MapPoi lc_poi = (MapPoi)annotation;
		
		// Looks for a drawable named "poi_<type>_<imageName>" in the application package.
		StringBuilder lc_builder = new StringBuilder("poi_");
		lc_builder.append(lc_poi.getType()).append("_").append(lc_poi.getImageName());
		int lc_id = context.getResources().getIdentifier(lc_builder.toString(),"drawable",context.getPackageName());
		// When no drawable matches, the id is 0 and the image from a previous annotation is cleared
		// from this reused view.
		if (lc_id > 0) {
			poiImage = (BitmapDrawable)context.getResources().getDrawable(lc_id);	
			// DENSITY_DEFAULT makes the bitmap scale as if it were a 160 dpi resource.
			poiImage.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
			poiImage.setGravity(Gravity.CENTER);
		} else {
			poiImage = null;
		}
		
	}

	@Override
	public void draw(Canvas canvas) {		
		// Nothing is drawn until a matching image has been found.
		if (poiImage != null) {
			Rect lc_imageBounds = getBounds();	
			poiImage.setBounds(lc_imageBounds);
			poiImage.draw(canvas);
		}
	}

}
