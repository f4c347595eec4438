package com.garvetor.android.userinfos.vehicle.data.request;

/**
 * This class corresponds to vehicle's user properties on API.
 */

public class NoneUserVehicleRemote extends UserVehicleRemote {

}
