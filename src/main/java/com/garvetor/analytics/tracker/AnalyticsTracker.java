package com.garvetor.analytics.tracker;

import android.app.Activity;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;

/**
 * A destination of the analytics hits (an analytics service). Hits reach it only while the user
 * consents.
 */
public abstract class AnalyticsTracker {

    private boolean userConsent = true;

    public abstract void onLifeCycle(LifeCycle state);

    public abstract void sendHit(Hit hit);

    public abstract void setActivity(Activity activity);

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }
}
