/*
 * A callout for a single POI, inflated into itself from one of two layouts depending on the
 * Android version. It exposes the title, address, the underline and the two route buttons (from
 * and to) so that callers can fill them in and attach listeners. The fields are protected so that
 * subclasses can add views, for example to titleLayout. Every accessor relies on initView having
 * run and on both layouts defining the same ids.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class SimplePoiAnnotationCalloutView extends AnnotationCallOutView {

	protected View	_poiCalloutUnderline;
	
	protected Button	_goFromButton;
	protected Button	_goToButton;

	protected TextView addressTextView;
	protected TextView	titleTextView;
	protected LinearLayout buttonsLayout;
	protected LinearLayout titleLayout;

	/*
	 * Constructors
	 */

	public SimplePoiAnnotationCalloutView(Context pContext) {
		this(pContext, null);
	}

	public SimplePoiAnnotationCalloutView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	@Override
	protected void initView(){
		// On API level 20 (KITKAT_WATCH) and above, the _l layout variant is used. Both variants
		// are read through the same ids and casts below, so a missing id leaves its field null,
		// and a different widget type throws ClassCastException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			mView = mLayoutInflater.inflate(R.layout.callout_simple_poi_l, this);
		}
		else {
			mView = mLayoutInflater.inflate(R.layout.callout_simple_poi, this);
		}

		titleLayout = (LinearLayout) mView.findViewById(R.id.titleLayout);
		buttonsLayout = (LinearLayout) mView.findViewById(R.id.calloutButtonsLayout);

		_poiCalloutUnderline = mView.findViewById(R.id.poiCalloutUnderline);
		titleTextView = (TextView)mView.findViewById(R.id.titleText);
		addressTextView = (TextView)mView.findViewById(R.id.addressText);
		_goFromButton = (Button)mView.findViewById(R.id.goFromButton);
		_goToButton = (Button)mView.findViewById(R.id.goToButton);
	}

	/*
	 * Getters
	 */
	public View getPoiCalloutUnderline(){
		return _poiCalloutUnderline;
	}

	public TextView getTitleTextView(){
		return titleTextView;
	}
	
	public TextView getAddressTextView(){
		return addressTextView;
	}

	public Button getGoFromButton(){
		return _goFromButton;
	}

	public Button getGoToButton(){
		return _goToButton;
	}

	/*
	 * Setters
	 */
	public void  setButtonsVisibility(int pVisibility) {
		// Hides or shows the whole button row at once. It takes View.VISIBLE, View.INVISIBLE or
		// View.GONE.
		buttonsLayout.setVisibility(pVisibility);
	}
	
	public void setAddress(String pDescription){
		addressTextView.setText(pDescription);
	}

	public void setTitle(String pTitle){
		titleTextView.setText(pTitle);
	}

	/**
	 * The argument is passed to setBackgroundResource, so it must be a resource id such as a color
	 * or drawable resource, not a packed ARGB value.
	 */
	public void setUnderlineColor(int pUnderlineColor){
		_poiCalloutUnderline.setBackgroundResource(pUnderlineColor);
	}
}
