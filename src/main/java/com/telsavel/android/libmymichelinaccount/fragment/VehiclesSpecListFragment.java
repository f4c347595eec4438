package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a vehicle or tyre specification, listed beside the form on a large screen; the value
 * tapped goes to the form (a ListItemSelectedListener).
 */
public class VehiclesSpecListFragment extends ListFragment {

	private ListItemSelectedListener listener;
	private final List<String> specs = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (ListItemSelectedListener) activity;
	}

	public void setSpecs(List<String> specs) {
		this.specs.clear();
		if (specs != null) {
			this.specs.addAll(specs);
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, this.specs));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		listener.onListItemSelectedListener(String.valueOf(position), specs.get(position));
	}
}
