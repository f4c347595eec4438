package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.CountryCodeListItemClickListener;
import com.telsavel.android.libmymichelinaccount.widget.CountryCodeArrayAdapter;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The countries by name, for the phone number's country code: the country tapped goes, with its ISO
 * code, to the activity (a CountryCodeListItemClickListener).
 */
public class CountryCodeListFragment extends ListFragment {

	private CountryCodeListItemClickListener listener;
	private CountryCodeArrayAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (CountryCodeListItemClickListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Map<String, String> countries = new TreeMap<String, String>();
		for (String code : Locale.getISOCountries()) {
			countries.put(new Locale("", code).getDisplayCountry(), code);
		}
		adapter = new CountryCodeArrayAdapter(getActivity(), R.layout.list_item_country_code, countries);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		listener.onListItemClick(position, (String) adapter.getItem(position));
	}
}
