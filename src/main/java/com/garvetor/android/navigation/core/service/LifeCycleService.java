package com.garvetor.android.navigation.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvetor.android.navigation.core.service.lifecycle.ServiceLifeCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * A service made of {@link ServiceLifeCycle}s: subclasses add them in {@link #setupLifeCycles()},
 * which onCreate calls before creating them, and each service event is handed to them in the order
 * they were added.
 */
public abstract class LifeCycleService extends Service {

    private final List<ServiceLifeCycle> lifeCycles = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        setupLifeCycles();
        for (ServiceLifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onCreate(this);
        }
    }

    /**
     * Called once from onCreate, where subclasses add their lifecycles; they are all created once
     * it returns.
     */
    protected void setupLifeCycles() {
    }

    protected void addLifeCycle(ServiceLifeCycle lifeCycle) {
        if (!lifeCycles.contains(lifeCycle)) {
            lifeCycles.add(lifeCycle);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (ServiceLifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onStartCommand(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        for (ServiceLifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onBind();
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        for (ServiceLifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onUnbind();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        for (ServiceLifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onDestroy();
        }
        super.onDestroy();
    }
}
