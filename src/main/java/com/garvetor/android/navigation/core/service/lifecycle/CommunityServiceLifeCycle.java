/*
 * Ties the community proxy and the events receiver to a service's create, bind and unbind
 * callbacks, with both sharing one bus.
 */
package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.community.CommunityEventsReceiver;
import com.garvetor.android.navigation.core.proxy.CommunityServiceProxy;

public class CommunityServiceLifeCycle extends ServiceLifeCycle {

    CommunityServiceProxy communityServiceProxy;
    CommunityEventsReceiver communityEventsReceiver;
    private BusProvider bus;

    public CommunityServiceLifeCycle(BusProvider bus) {
        this.bus = bus;
    }

    @Override
    public void onCreate(Service service) {
        super.onCreate(service);
        // onCreate must run first: both fields stay null until then, and the bind callbacks would
        // throw a NullPointerException.
        communityServiceProxy = new CommunityServiceProxy(service.getApplicationContext(), bus);
        communityEventsReceiver = new CommunityEventsReceiver(bus);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Teardown reverses onBind: the receiver stops listening and drops its executor before the
        // proxy unbinds.
        communityEventsReceiver.unregister();
        communityEventsReceiver.destroyExecutor();
        communityServiceProxy.stopServiceAndWatcher();
    }

    @Override
    public void onBind() {
        super.onBind();
        // The service itself is registered as a bus watcher, and the executor is created before
        // the receiver registers.
        communityServiceProxy.startWithCommunityWatcher(getService());
        communityEventsReceiver.createExecutor();
        communityEventsReceiver.register();

    }

    public CommunityServiceProxy getCommunityServiceProxy() {
        return communityServiceProxy;
    }
}
