/*
 * Turns the mock location service's broadcasts into calls on a listener. A started broadcast
 * yields the itinerary's start and end locations, and a read-error broadcast yields an error
 * callback. getIntentFilter gives a filter matching both actions, for registering this receiver.
 */
package com.garvetor.android.michelinlocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.garvetor.android.michelinlocation.service.MockLocationProviderService;

public class MockLocationEnabledReceiver extends BroadcastReceiver {
    private final MockLocationEnableListener enableListener;

    public MockLocationEnabledReceiver(MockLocationEnableListener enableListener) {
        this.enableListener = enableListener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Actions are matched ignoring case, and the two checks are independent, so each action
        // reaches only its own callback.
        if (MockLocationProviderService.ACTION_MOCK_STARTED.equalsIgnoreCase(action)) {
            // Either extra is null if the sender left it out; the values are passed on unchecked.
            enableListener.onItineraryReady((Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_START_LOCATION),
                    (Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_END_LOCATION));
        }
        if (MockLocationProviderService.ACTION_MOCK_READ_ERROR.equalsIgnoreCase(action)) {
            enableListener.notifyErrorReadingFile();
        }
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(MockLocationProviderService.ACTION_MOCK_STARTED);
        filter.addAction(MockLocationProviderService.ACTION_MOCK_READ_ERROR);
        return filter;
    }

    public interface MockLocationEnableListener {
        void onItineraryReady(Location start, Location end);

        void notifyErrorReadingFile();
    }
}
