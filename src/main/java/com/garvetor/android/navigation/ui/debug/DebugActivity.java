/*
 * A debug screen that launches the mock-location playback activity, can force a crash, and saves
 * its home and work address fields to default shared preferences whenever it stops. Static helpers
 * let other code check whether MockLocationProviderService is running, stop it through a
 * short-lived service binding, and launch the mock activity. A successful result from that
 * activity shows a toast and closes this screen.
 */
package com.garvetor.android.navigation.ui.debug;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.michelinlocation.activity.MockLocationProviderActivity;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.michelinlocation.util.TraceParser;
import com.garvetor.android.navigation.ui.R;

public class DebugActivity extends Activity {

    /**
     * Scans the running-service list with no count limit and returns true on the first entry whose
     * class name matches MockLocationProviderService.
     */
    public static boolean isPlistRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MockLocationProviderService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void stopPlist(Context ctx) {
        // The connector requires a listener. This one ignores every location, because the binding
        // exists only to send the stop command.
        final LocationChangedListener listener = new LocationChangedListener() {
            @Override
            public void onLocationReceived(Location location, LocationProvider.Name provider) {

            }
        };
        final MichelinLocationServiceConnector connector =
                new MichelinLocationServiceConnector(ctx.getApplicationContext(), listener);
        connector.doBindService(null);
        // The Handler has no Looper argument, so the calling thread must have a looper.
        Handler handler = new Handler();
        Runnable stopMockRunnable = new Runnable() {
            @Override
            public void run() {
                connector.stopMockLocation();
                connector.doUnbindService();
            }
        };
        // Stop and unbind run 2000 ms after doBindService rather than right away. This gives the
        // binding started above time to come up before stopMockLocation is called on it.
        handler.postDelayed(stopMockRunnable, 2000);
    }

    /**
     * Ties the startActivityForResult call in launchMocLocationActivit to the check in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_DEBUG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Only the call's effect is used; its returned directory is discarded.
        TraceParser.getDirectoryForPlist(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data closes the screen. A cancelled result, or one
        // without data, leaves it open.
        if (requestCode == REQUEST_CODE_DEBUG
                && resultCode == Activity.RESULT_OK
                && data != null) {
            Toast.makeText(this, "Plist playing", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void startMockLocationActivity(View v) {
        launchMocLocationActivit(this);
    }

    /**
     * The result is delivered to whichever activity is passed in. Only DebugActivity's own
     * onActivityResult reacts to it by finishing.
     */
    public static void launchMocLocationActivit(Activity activity){
        // Without mock-location permission in the device settings, nothing is launched and only a
        // toast explains why.
        if (GeolocationUtils.isMockLocationPermissionEnabled(activity)) {
            Intent mockLocationIntent = new Intent(activity, MockLocationProviderActivity.class);
            activity.startActivityForResult(mockLocationIntent, REQUEST_CODE_DEBUG);
        } else {
            Toast.makeText(activity, R.string.mock_not_allowed_in_settings, Toast.LENGTH_SHORT).show();
        }
    }

    public void crash(View button) {
        // Throws an unchecked exception on purpose, so the app's crash handling can be exercised.
        throw new RuntimeException("CRASH TEST");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EditText home = (EditText) findViewById(R.id.debugHome);
        EditText work = (EditText) findViewById(R.id.debugWork);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // apply writes asynchronously, and the values are saved every time the screen leaves view,
        // even when the fields are empty.
        sharedPreferences.edit()
                .putString("home_address", home.getText().toString())
                .putString("work_address", work.getText().toString())
                .apply();
    }
}
