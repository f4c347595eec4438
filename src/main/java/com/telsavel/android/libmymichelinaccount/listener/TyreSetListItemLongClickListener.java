package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

/**
 * Implemented by the host to receive tyre set long clicks with their position.
 */
public interface TyreSetListItemLongClickListener {

	/**
	 * Callback called when an item of the tyre sets list is clicked for a long time
	 *
	 * @param t        APITyreSet clicked
	 * @param position Position of the tyreset clicked
	 */
	public void onLongClick(APITyreSet t, int position);
}
