package com.lorveria.locServices;

import android.content.Context;
import android.location.Location;

/**
 * Notified of new locations
 */
public interface LocationReceivedListener {

    /**
     * The managers here call it only for locations that beat the previous sample.
     */
    void onLocReceived(Context context, Location location);

}
