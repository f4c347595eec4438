package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

/**
 * VehiclesListFragment requires its host activity to implement this. Position -1 with a null
 * vehicle means "add vehicle".
 */
public interface ListItemClickListener {

	/**
	 * Callback called when an item of the vehicles list is clicked
	 *
	 * @param v        APIVehicle clicked
	 * @param position Position of the vehicle clicked
	 */
	public void onListItemClick(APIVehicle v, int position);
}
