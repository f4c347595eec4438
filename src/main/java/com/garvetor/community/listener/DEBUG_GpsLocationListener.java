/*
 * Callback that receives each GpsEvent location fix.
 */
package com.garvetor.community.listener;

import com.garvetor.community.events.GpsEvent;

public interface DEBUG_GpsLocationListener {

	public void onGPSLocationReceiveForDebugUseOnly(GpsEvent event);

}
