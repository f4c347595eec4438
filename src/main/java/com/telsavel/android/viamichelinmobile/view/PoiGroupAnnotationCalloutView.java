/*
 * A callout for a cluster of POIs, built by inflating the group layout into itself. It shows the
 * number of POIs as text and exposes the outer layout so that callers can attach a click handler
 * to open the list. Callers can also show or hide the list arrow. The view fields are null until
 * initView has run, and every setter and getter here relies on them.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class PoiGroupAnnotationCalloutView extends AnnotationCallOutView {

	private LinearLayout	goToListLinearLayout;
	private TextView	numOfPoiTextView;
	private ImageView		goToListImageView;

	/*
	 * Constructors
	 */

	public PoiGroupAnnotationCalloutView(Context pContext) {
		this(pContext, null);
	}

	public PoiGroupAnnotationCalloutView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	@Override
	protected void initView(){
		// Inflating with this view as the root attaches the layout's content directly under the
		// callout. The three lookups below cast without checks, so the layout must define these
		// ids with matching widget types.
		mView = mLayoutInflater.inflate(R.layout.poi_group_callout, this);

		numOfPoiTextView = (TextView)mView.findViewById(R.id.text);
		goToListLinearLayout = (LinearLayout)mView.findViewById(R.id.calloutLayout);
		goToListImageView = (ImageView) mView.findViewById(R.id.goToList);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setGoToListImageViewVisibility(int pVisibility) {
		goToListImageView.setVisibility(pVisibility);
	}

	/*
	 * Setters
	 */
	public void setPoiNumber(String pText) {
		numOfPoiTextView.setText(pText);
	}

	/*
	 * Getters
	 */

	public LinearLayout getGoToListLinearLayout() {
		return goToListLinearLayout;
	}
}
