/*
 * Stand-in for the Accengage (A4S) SDK, an analytics and push SDK that no registry serves: the
 * members that the code calls, doing nothing. Device information and tracked events go nowhere.
 */
package com.ad4screen.sdk;

import android.content.Context;
import android.os.Bundle;

public class A4S {

    private static A4S instance;

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void updateDeviceInfo(Bundle bundle) {
    }

    public void trackEvent(long eventId, String... arguments) {
    }
}
