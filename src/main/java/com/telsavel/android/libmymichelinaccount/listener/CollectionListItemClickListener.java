package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host to receive collection selections.
 */
public interface CollectionListItemClickListener {
	
	/**
	 * Callback called when an item of the collections list is clicked
	 * @param id Collection id
	 * @param name Collection name
	 */
	public void onListItemClick(String id, String name);
}
