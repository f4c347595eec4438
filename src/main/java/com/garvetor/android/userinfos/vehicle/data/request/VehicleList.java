package com.garvetor.android.userinfos.vehicle.data.request;

import java.util.List;

/**
 * This class corresponds to vehicles httpResponse on API.
 */

public class VehicleList {

    /**
     * Stays null, not empty, when the JSON has no vehicles key.
     */
    private List<UserVehicleRemote> vehicles = null;

    public List<UserVehicleRemote> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<UserVehicleRemote> vehicles) {
        this.vehicles = vehicles;
    }

}
