/*
 * Abstract LinearLayout base that stores the context, attributes and inflater, then calls the
 * subclass's initView from its constructor so that the subclass can build mView.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AnnotationCallOutView extends LinearLayout  {

	protected View mView;
	
	protected Context mContext;
	
	protected AttributeSet mAttrs;
	
	protected LayoutInflater mLayoutInflater;
	
	public AnnotationCallOutView(Context context){
		this(context,null);
	}
	
	public AnnotationCallOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mAttrs = attrs;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs before the subclass's field initializers and constructor body.
		initView();
	}
	
	protected abstract void initView();
}
