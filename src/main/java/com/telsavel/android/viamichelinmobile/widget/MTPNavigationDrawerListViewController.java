package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

public class MTPNavigationDrawerListViewController extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
	public MTPNavigationDrawerListViewController(Context context, int resource, int textViewResourceId, List objects, OnDrawerItemClickListener listener) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public interface OnDrawerItemClickListener {
		void onDrawerItemClick(View view, int position, long id);
	}
}
