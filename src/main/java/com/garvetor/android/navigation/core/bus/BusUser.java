/*
 * Base for objects that subscribe themselves to the provider given at construction; every method
 * passes this instance to that provider.
 */
package com.garvetor.android.navigation.core.bus;

public abstract class BusUser {

    protected BusProvider busProvider;

    public BusUser(BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    public void register() {
        busProvider.register(this);
    }

    public void registerSticky() {
        busProvider.registerSticky(this);
    }

    public void unregister() {
        busProvider.unregister(this);
    }

    public boolean isRegistered() {
        return busProvider.isRegistered(this);
    }
}
