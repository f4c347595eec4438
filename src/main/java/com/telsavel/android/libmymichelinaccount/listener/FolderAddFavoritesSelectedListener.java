package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Implemented by the host to learn which folder receives favorites.
 */
public interface FolderAddFavoritesSelectedListener {
	/**
	 * Callback called when a folder is chosen 
	 * @param folderId Selected folder id
	 */
	public void onFolderChoosedToAddFavorite(String folderId);
}
