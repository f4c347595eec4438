/*
 * Broadcast receiver whose onReceive takes no action on any incoming intent or context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {

    // Broadcasts are ignored.
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }

}
