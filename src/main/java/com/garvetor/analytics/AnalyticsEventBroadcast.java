package com.garvetor.analytics;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each analytics hit and each life-cycle event to every tracker added. Once the user id
 * (vmUid) is known, each hit carries it as its "vm_uid" label.
 */
public class AnalyticsEventBroadcast {

    static final String LABEL_VM_UID = "vm_uid";

    private static AnalyticsEventBroadcast instance;

    private final List<AnalyticsTracker> trackers = new ArrayList<>();
    private String vmUid;

    private AnalyticsEventBroadcast() {
    }

    public static synchronized AnalyticsEventBroadcast getInstance() {
        if (instance == null) {
            instance = new AnalyticsEventBroadcast();
        }
        return instance;
    }

    public synchronized void addTracker(AnalyticsTracker tracker) {
        trackers.add(tracker);
    }

    public synchronized void hit(Hit hit) {
        if (vmUid != null) {
            hit.getLabels().put(LABEL_VM_UID, vmUid);
        }
        for (AnalyticsTracker tracker : trackers) {
            if (tracker.hasUserConsent()) {
                tracker.sendHit(hit);
            }
        }
    }

    public void applicationCreated() {
        lifeCycle(LifeCycle.APPLICATION_CREATED);
    }

    public void activityResumed() {
        lifeCycle(LifeCycle.ACTIVITY_RESUMED);
    }

    public void activityPaused() {
        lifeCycle(LifeCycle.ACTIVITY_PAUSED);
    }

    private synchronized void lifeCycle(LifeCycle state) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onLifeCycle(state);
        }
    }

    public String getVmUid() {
        return vmUid;
    }

    public void setVmUid(String vmUid) {
        this.vmUid = vmUid;
    }
}
