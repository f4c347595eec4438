/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;

public class UAirship {
    private static UAirship shared;
    private final AirshipChannel channel = new AirshipChannel();
    private final PrivacyManager privacyManager = new PrivacyManager();
    private final Analytics analytics = new Analytics();

    public static synchronized void takeOff(Application application) {
        if (shared == null) {
            shared = new UAirship();
        }
    }

    /** As in the real SDK, it must have taken off first. */
    public static synchronized UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return shared;
    }

    public AirshipChannel getChannel() { return channel; }
    public PrivacyManager getPrivacyManager() { return privacyManager; }
    public Analytics getAnalytics() { return analytics; }
}
