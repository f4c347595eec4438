/*
 * Binds the caller to a BaseService subclass and keeps the real binding state in line with what
 * the caller last asked for. doBindService raises the shouldBind flag and doUnbindService lowers
 * it. A connection that arrives after an unbind request is dropped at once, and a system
 * disconnect while binding is still wanted triggers a rebind. Bind and start intents carry the
 * optional first location and the debuggable flag as extras. Connection callbacks and unbind are
 * synchronized on the connector.
 */
package com.garvetor.android.navigation.core.service.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.utils.MLog;

import java.util.concurrent.atomic.AtomicBoolean;

class BaseServiceConnector implements ServiceConnection {

    Context context;

    Class<? extends BaseService> serviceClass;

    private boolean debuggable;

    /**
     * Becomes true only in onServiceConnected, not when bindService is issued.
     */
    private boolean serviceIsBound;

    /**
     * Records the caller's latest intent (bind or unbind) independently of the actual connection
     * state.
     */
    private AtomicBoolean shouldBind = new AtomicBoolean(true);

    protected Location firstLocation;

    public BaseServiceConnector(Context context, Class<? extends BaseService> serviceClass, boolean debuggable) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.debuggable = debuggable;
    }

    public BaseServiceConnector(Context context, Class<? extends BaseService> serviceClass, boolean debuggable, Location firstLocation) {
        this(context, serviceClass, debuggable);
        this.firstLocation = firstLocation;
    }

    public void doBindService() {
        shouldBind.set(true);
        // A bind already established is not repeated, and the extras are rebuilt on each call.
        if (!serviceIsBound) {
            Bundle bundle = createServiceBundle();
            doBindService(bundle);
        }
    }

    private synchronized void doBindService(Bundle bundle) {
        Intent service = createIntent(bundle);
        context.bindService(service, this, Context.BIND_AUTO_CREATE);
    }

    protected Bundle createServiceBundle() {
        Bundle bundle = new Bundle();
        if (firstLocation != null) {
            bundle.putParcelable("FIRST_LOCATION", firstLocation);
        }
        bundle.putBoolean("DEBUGGABLE", debuggable);
        return bundle;
    }

    private Intent createIntent(Bundle bundle) {
        Intent service = new Intent(context, serviceClass);
        if (bundle != null) {
            service.putExtras(bundle);
        }
        return service;
    }

    public void startService() {
        Intent intent = createIntent(createServiceBundle());
        context.startService(intent);
    }

    public void stopService() {
        // No extras are needed to stop, because the intent only has to name the service component.
        context.stopService(createIntent(null));
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        MLog.d("SERVICE", "serviceConnected");
        serviceIsBound = true;
        // Covers an unbind requested before the connection completed: doUnbindService then found
        // nothing bound and only cleared the flag, so the real unbind happens here.
        if (!shouldBind.get()) {
            doUnbindService();
        }
    }

    public synchronized void doUnbindService() {
        MLog.d("SERVICE", "unbind bound ? " + serviceIsBound);
        if (serviceIsBound) {
            context.unbindService(this);
            serviceIsBound = false;
            MLog.d("SERVICE", "unbind");
        }
        // The flag is cleared even when nothing is bound, so a connection still pending is undone
        // as soon as it arrives.
        shouldBind.set(false);
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        MLog.d("SERVICE", "serviceDisconnected");
        serviceIsBound = false;
        // An unexpected disconnect while binding is still wanted rebinds with freshly built
        // extras.
        if (shouldBind.get()) {
            doBindService(createServiceBundle());
        }
    }

    public boolean isServiceBounded() {
        return serviceIsBound;
    }
}
