/* Stand-in for Huawei Mobile Services (com.huawei.hms), a push and ad-id SDK that no registry serves and that needs a
 * Huawei device: only the members that the app calls. */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    /** There is no Huawei ad-id service here. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Huawei ad-id service not available");
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() { return id; }
        public boolean isLimitAdTrackingEnabled() { return limitAdTrackingEnabled; }
    }
}
