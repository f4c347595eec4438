package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host. It receives the link of the clicked media item.
 */
public interface MediaListItemClickListener {
	/**
	 * Callback called when an item of the medias list is clicked 
	 * @param url Link corresponding to the clicked item
	 */
	public void onListItemClick(String url);
}
