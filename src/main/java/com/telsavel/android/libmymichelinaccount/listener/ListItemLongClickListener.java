package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

/**
 * VehiclesListFragment requires its host activity to implement this. It is passed on to the delete
 * dialog.
 */
public interface ListItemLongClickListener {

	/**
	 * Callback called when an item of the vehicles list is clicked for a long time
	 *
	 * @param v        APIVehicle clicked
	 * @param position Position of the vehicle clicked
	 */
	public void onLongClick(APIVehicle v, int position);
}
