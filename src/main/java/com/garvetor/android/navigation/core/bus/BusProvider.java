/*
 * Wraps an EventBus so callers register subscribers, post events now or after a delay, and manage
 * sticky events through one object. getCoreBus chooses the bus: GUIDANCE and ROAMING return
 * singletons that each own a separate EventBus, so their events stay apart, while any other type
 * wraps the library's shared default bus.
 */
package com.garvetor.android.navigation.core.bus;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

public class BusProvider {

    public enum BusType {
        GUIDANCE,
        ROAMING,
        DEFAULT
    }

    private final EventBus busInstance;

    protected BusProvider(final EventBus eventBus) {
        this.busInstance = eventBus;
    }

    public void register(Object object) {
        // Registering only when absent lets callers repeat this for the same object without a
        // second subscription.
        if (!busInstance.isRegistered(object)) {
            busInstance.register(object);
        }
    }

    public void registerSticky(Object object) {
        if (!busInstance.isRegistered(object)) {
            busInstance.registerSticky(object);
        }
    }

    public void unregister(Object object) {
        // The check lets this run on an object that was never registered or is already removed.
        if (busInstance.isRegistered(object)) {
            busInstance.unregister(object);
        }
    }

    public void removeSticky(Object object) {
        busInstance.removeStickyEvent(object);
    }

    public <T> void removeSticky(Class<T> tClass) {
        busInstance.removeStickyEvent(tClass);
    }

    public boolean isRegistered(Object object) {
        return busInstance.isRegistered(object);
    }

    public void postSticky(Object object) {
        busInstance.postSticky(object);
    }

    public <T> T getStickyEvent(Class<T> tClass) {
        return busInstance.getStickyEvent(tClass);
    }

    public void post(final Object object, final long delayMillis) {
        // The runnable runs on the main looper after delayMillis and then goes through
        // post(Object), so delayed events are delivered like immediate ones.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(object);
            }
        }, delayMillis);
    }

    public void post(Object object) {
        busInstance.post(object);
    }

    public EventBus getBus() {
        return busInstance;
    }

    public BusProvider.BusType getBusType(){
        return BusType.DEFAULT;
    }

    public static BusProvider getCoreBus(BusType busType) {
        BusProvider busProvider;
        switch (busType) {
            case GUIDANCE:
                busProvider = GuidanceBus.getInstance();
                break;
            case ROAMING:
                busProvider = RoamingBus.getInstance();
                break;
            default:
                // A new wrapper is built on each call, but all of them wrap EventBus.getDefault(),
                // so they share subscribers and sticky events.
                busProvider = new BusProvider(EventBus.getDefault());
                break;
        }
        return busProvider;
    }
}
