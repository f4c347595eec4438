/* Stand-in for Huawei Mobile Services (com.huawei.hms), a push and ad-id SDK that no registry serves and that needs a
 * Huawei device: only the members that the app calls. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A push service that never receives anything here. */
public class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
