package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

/**
 * Implemented by the host to receive tyre set clicks with their position.
 */
public interface TyreSetListItemClickListener {

	/**
	 * Callback called when an item of the tyre sets list is clicked
	 *
	 * @param t        APITyreSet clicked
	 * @param position Position of the tyreset selected
	 */
	public void onListItemClick(APITyreSet t, int position);
}
