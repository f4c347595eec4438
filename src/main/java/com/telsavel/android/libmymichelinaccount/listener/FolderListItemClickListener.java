package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host for clicks on folder rows and address rows.
 */
public interface FolderListItemClickListener {

	/**
	 * Callback called when an item of the folders list is clicked
	 * @param folderId Folder id
	 * @param folderName Folder name
	 */
	public void onListItemClick(String folderId, String folderName);
	
	/**
	 * Callback called when an item of the address list is clicked
	 * @param favoriteId Favorite Id
	 * @param favoriteName Favorite name
	 */
	public void onListAddressClick(String favoriteId, String favoriteName);
}
