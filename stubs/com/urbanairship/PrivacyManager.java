/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship;

public class PrivacyManager {
    private int enabledFeatures;

    public void enable(int... features) {
        for (int feature : features) enabledFeatures |= feature;
    }

    public void disable(int... features) {
        for (int feature : features) enabledFeatures &= ~feature;
    }

    public boolean isEnabled(int... features) {
        for (int feature : features) {
            if ((enabledFeatures & feature) != feature) return false;
        }
        return true;
    }
}
