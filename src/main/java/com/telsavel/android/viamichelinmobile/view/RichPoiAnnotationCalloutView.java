/*
 * Extends the simple POI callout with two icons appended after the title inside titleLayout.
 * setTitleImages sets them from drawable resource names. The constructor measures the display and
 * needs an Activity context.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RichPoiAnnotationCalloutView extends SimplePoiAnnotationCalloutView {
	private ImageView titleImage1;
	private ImageView titleImage2;

	/*
	 * Constructors
	 */
	public RichPoiAnnotationCalloutView(Context pContext) {
		this(pContext, null);
	}

	public RichPoiAnnotationCalloutView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		
		// The context is cast to Activity to read the display metrics, so creating this view from
		// any other kind of context throws ClassCastException.
		DisplayMetrics metricsB = new DisplayMetrics();
		((Activity)pContext).getWindowManager().getDefaultDisplay().getMetrics(metricsB);
		
		titleImage1 = new ImageView(mContext);
		// The 10 dp right padding is converted to pixels, so at density 2.0 it becomes 20 px
		// between the two icons.
		titleImage1.setPadding(0, 0, (int) (10 * metricsB.density), 0);
		titleImage2 = new ImageView(mContext);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_VERTICAL;
		// This relies on the parent's initView having already set titleLayout, because the icons
		// are added after the title views that the layout defines.
		titleLayout.addView(titleImage1, llp);
		titleLayout.addView(titleImage2, llp);
	}
	
	@Override
	protected void initView() {
		super.initView();
	}
	
	/**
	 * Both images are cleared first. Each name is then resolved as drawable/<name> in this app's
	 * package, and resource id 0 leaves that image empty. For example, {"a"} sets only the first
	 * image, and a null array, null entries, or names that are not found leave both images empty.
	 * Entries after the second are ignored.
	 */
	public void setTitleImages(String[] pPoiImages){
		titleImage1.setImageResource(0);
		titleImage2.setImageResource(0);
		
		int poiTitleIcon1 = 0;
		int poiTitleIcon2 = 0;
		if (pPoiImages != null){
			if (pPoiImages.length>0){
				if (pPoiImages[0] != null){
					poiTitleIcon1 = getResources().getIdentifier("drawable/" + pPoiImages[0], null, mContext.getPackageName());
				}
			}
			if (pPoiImages.length>1){
				if (pPoiImages[1] != null){
					poiTitleIcon2 = getResources().getIdentifier("drawable/" + pPoiImages[1], null, mContext.getPackageName());
				}
			}
		}
		titleImage1.setImageResource(poiTitleIcon1);
		titleImage2.setImageResource(poiTitleIcon2);
	}
}
