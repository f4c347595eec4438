package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host to receive country code selections.
 */
public interface CountryCodeListItemClickListener {
	
	/**
	 * Callback called when an item of the country code list is clicked
	 * @param position Position of the element
	 * @param countryCode Country Code of the element
	 */
	public void onListItemClick(int position, String countryCode);
}
