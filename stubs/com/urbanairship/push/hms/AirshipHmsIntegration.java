/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.push.hms;

import android.content.Context;

import com.huawei.hms.push.RemoteMessage;

/** No push provider is registered here: tokens and messages are dropped. */
public class AirshipHmsIntegration {
    public static void processNewToken(Context context, String token) {
    }

    public static void processMessageSync(Context context, RemoteMessage message) {
    }
}
