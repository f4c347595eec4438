package com.garvetor.android.navigation.core.bus;

/**
 * Simple class to wrap a value into event and post it to the bus.
 *
 * @param <T> the value type to post to the bus
 */
public abstract class BusPoster<T> extends BusUser {

    public BusPoster(BusProvider busProvider) {
        super(busProvider);
    }

    /**
     * Post the object on the bus, subclasses have to implement the logic to create a bus event from the value
     *
     * @param object the value to post
     */
    public final void post(T object) {
        // A null event means nothing is posted and the call just returns.
        BusEvent event = this.createEventToPost(object);
        if (event != null)
            busProvider.post(event);
    }

    /**
     * Create a bus event to post from the value to post
     *
     * @param object the value to post
     * @return the event to post, or null to post nothing
     */
    public abstract BusEvent createEventToPost(T object);
}
