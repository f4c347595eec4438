/*
 * Lists a map's keys in a list view, one row per key, showing the key text while getItem hands
 * back the value mapped to that key. The keys are copied into an array once, at construction, so a
 * position indexes the same key in getView and getItem. Row views are reused through their tag,
 * which holds the row's text view.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetor.android.R;

import java.util.Map;

public class CountryCodeArrayAdapter extends BaseAdapter {

	private final Context context;

	private final Map<String, String> countries;
	
	private final String[] keys;

	private final int layoutResourceId;

	public CountryCodeArrayAdapter(Context context, int layoutResourceId,
			Map<String, String> countries) {
		this.context = context;
		this.countries = countries;
		// Key order follows the map's own iteration order and stays fixed in this array for the
		// adapter's lifetime.
		keys = countries.keySet().toArray(new String[countries.size()]);
		this.layoutResourceId = layoutResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TextView tvCountry = null;
		if (row == null) {
			// Requires the context to be an Activity; any other Context fails this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			tvCountry = (TextView) row.findViewById(R.id.tvCountry);
			// Caching the TextView in the tag lets recycled rows skip findViewById in the else
			// branch.
			row.setTag(tvCountry);
		} else {
			tvCountry = (TextView) row.getTag();
		}
		tvCountry.setText(keys[position]);
		return row;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		final Object ret = countries.get(keys[position]);
		// When the map yields null for the key, the literal "FR" is returned instead of the value.
		return ret == null ? "FR" : countries.get(keys[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
