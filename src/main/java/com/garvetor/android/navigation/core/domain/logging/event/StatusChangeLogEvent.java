/*
 * Logs a service state change, using the state's toString text as the event type.
 */
package com.garvetor.android.navigation.core.domain.logging.event;

import android.location.Location;

import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

public class StatusChangeLogEvent extends LogEvent {

    public StatusChangeLogEvent(Location location, BaseServiceFlowState.ServiceState state) {
        // A null state throws NullPointerException here, before the base constructor runs.
        super(location, state.toString());
    }
}
