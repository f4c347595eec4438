package com.telsavel.android.viamichelinmobile.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.telsavel.android.viamichelinmobile.R;

/**
 * The address search screen: the search field is the action bar's search item (the host's, or one
 * that this fragment adds when its host has none or hides it), with the address history below it, then the
 * suggestions for what is typed.
 */
public class AddressSearchListFragment extends AddressCompletionListFragment {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.address_search_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected MenuItem initSearchView(Menu menu) {
		// the host's search item where it shows one (the map's itinerary form hides the map's), else this fragment's
		MenuItem searchItem = menu.findItem(R.id.map_menu_search);
		boolean own = searchItem == null || !searchItem.isVisible();
		menu.findItem(R.id.address_search).setVisible(own);
		if (own) searchItem = menu.findItem(R.id.address_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		return searchItem;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			showKeyBoard(view);
		} else {
			hideKeyBoard(view);
		}
	}

	/** The text that the search field shows when it opens. */
	public void setSearchViewText(String text) {
		queryValue = text;
		if (searchView != null && text != null) {
			searchView.setQuery(text, false);
		}
	}
}
