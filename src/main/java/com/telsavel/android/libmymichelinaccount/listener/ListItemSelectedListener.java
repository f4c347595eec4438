package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host to receive folder choices from the dropdown.
 */
public interface ListItemSelectedListener {

	/**
	 * Callback called when a folder is selected from the dropdown menu
	 * @param folderId Selected folder id
	 * @param folderName Selected folder name
	 */
	public void onListItemSelectedListener(String folderId, String folderName);
}
