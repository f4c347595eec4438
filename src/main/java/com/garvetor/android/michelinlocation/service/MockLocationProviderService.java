/*
 * Started service that replays mock locations into the location service. The source is either a
 * trace read from assets or the plist directory, or a single location from the start intent,
 * repeated. Each start reads the intent extras, replaces its connector with one bound in mock
 * mode, and replaces the background thread. The thread broadcasts the trace's first and last
 * points, then builds a Location for each point and posts its injection to the main thread through
 * the handler, waiting mock_speed ms between points. At the end it stops the service unless it was
 * stopped first. A trace that cannot be read or has fewer than two points triggers an
 * ACTION_MOCK_READ_ERROR broadcast.
 */
package com.garvetor.android.michelinlocation.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.domain.MockLocation;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Dumb location provider read plist file containing location to simulate GPS locations;
 * You need to register a receiver with this code :<br>
 * IntentFilter filter = new IntentFilter(ACTION_MOCK_STARTED);<br>
 * filter.addAction(ACTION_MOCK_READ_ERROR);<br>
 * this.registerReceiver(mReceiver, filter);<br>
 * <br>
 * mReceiver will contains the intent where you'll receive two intent actions, ACTION_MOCK_STARTED and ACTION_MOCK_READ_ERROR<br>
 * <br>
 * Add an entry in your manifest such as : <br>
 * <service android:name="com.garvetor.android.michelinlocation.service.MockLocationProviderService" ></service>
 */

public class MockLocationProviderService extends Service implements LocationChangedListener, SensorChangedListener {
    public static final String ACTION_MOCK_STARTED = "ACTION_MOCK_STARTED";
    public static final String ACTION_MOCK_READ_ERROR = "ACTION_READ_ERROR";

    public static final String GUIDANCE_START_LOCATION = "guidance_start_location";
    public static final String GUIDANCE_END_LOCATION = "guidance_end_location";
    public static final String KEY_FILENAME = "KEY_FILENAME";
    public static final String MOCK_SPEED = "MOCK_SPEED";
    /**
     * Also the fallback when the MOCK_SPEED extra is absent.
     */
    public static final int MOCK_READ_SPEED_DEFAULT_DELAY = 300; // 300 ms between each bloc of location

    /**
     * Overwritten from the MOCK_SPEED extra on every start; the thread waits this many
     * milliseconds after each point.
     */
    private int mock_speed = MOCK_READ_SPEED_DEFAULT_DELAY;
    private Handler handler;
    /**
     * At most one replay thread is tracked; each start flags the previous one to stop and replaces
     * it.
     */
    private BroadCastThread thread = null;
    private String filename;
    private MichelinLocationServiceConnector michelinLocationServiceConnector;
    /**
     * Kept across starts when a later intent has no location extra, so the last given location can
     * be replayed again.
     */
    private MockLocation locationToInject;

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so injections posted from the replay thread run there.
        handler = new Handler();
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationProviderName) {

    }

    @Override
    public void onSensorChanged(int azimuth, int roll) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread is only flagged; it may still finish its current wait.
        if (thread != null) {
            thread.stopThread();
        }
        if (michelinLocationServiceConnector != null) {
            michelinLocationServiceConnector.doUnbindService();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        //Dummy implementation
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The "locationToInject" extra wins over the file name. A location set by an earlier start is
        // kept when the new intent lacks it; a new location clears the file name.
        MockLocation locationTo = intent.getParcelableExtra("locationToInject");
        if (locationTo != null) {
            locationToInject = locationTo;
            filename = null;
        } else {
            filename = intent.getStringExtra(KEY_FILENAME);
        }
        // Defaults to 300 ms when the extra is missing.
        mock_speed = intent.getIntExtra(MOCK_SPEED, MOCK_READ_SPEED_DEFAULT_DELAY);
        // The previous connector is unbound first, which stops its mock mode and removes its
        // listeners before the new one binds.
        if (michelinLocationServiceConnector != null) {
            michelinLocationServiceConnector.doUnbindService();
        }
        michelinLocationServiceConnector = new MichelinLocationServiceConnector(this, this, this);
        // No permission listener is given: if fine location is denied, nothing binds and no
        // callback reports it. The thread then skips every injection while still waiting between
        // points.
        michelinLocationServiceConnector.doBindServiceForMockLocation(null);
        if (thread != null) {
            // The old thread is flagged before the new one starts, so it stops injecting after its
            // current wait and skips stopSelf.
            thread.stopThread();
        }
        thread = new BroadCastThread();
        thread.start();

        // START_NOT_STICKY: the service is not recreated after being killed unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    private List<MockLocation> readTrace(String fileName) {
        // Assets are tried first; the plist directory is used when the asset yields null or no
        // points.
        List<MockLocation> locations = readTraceFromAsset(fileName);

        if ((locations == null) || (locations.isEmpty())) {
            locations = readTraceFromSdcard(fileName);
        }

        // Example: a one-point trace triggers the error broadcast but is still returned, so the
        // thread also broadcasts that point as both start and end and injects it.
        if ((locations == null) || (locations.size() < 2)) {
            broadCastReadMockError();
        }

        return locations;
    }


    private void broadCastReadMockError() {
        Intent startIntent = new Intent(ACTION_MOCK_READ_ERROR);

        sendBroadcast(startIntent);
    }

    /**
     * @param fileName filename from assets
     */
    private List<MockLocation> readTraceFromAsset(String fileName) {
        List<MockLocation> locations = null;
        InputStream myInput;
        try {
            // Any failure, such as a missing asset or a parse error, is printed and yields null.
            myInput = getAssets().open("plist/" + fileName);
            locations = TraceParser.parse(myInput);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locations;
    }

    /**
     * @param filename filename from SdCard
     */
    private List<MockLocation> readTraceFromSdcard(String filename) {

        // readPath returns null for a missing file; new File(null) then throws
        // NullPointerException, which the catch absorbs, leaving the list empty.
        String path = readPath(filename);
        List<MockLocation> locations = new ArrayList<>();
        File file;
        BufferedInputStream in;
        try {
            file = new File(path);
            in = new BufferedInputStream(new FileInputStream(file));

            locations = TraceParser.parse(in);

        } catch (Exception e) {/**/}
        // An empty result is reported as null, the same as a read failure.
        if (locations.isEmpty()) locations = null;

        return locations;
    }

    /**
     * @param filename filename from SdCard, result may be null if file doesn't exist
     * @return String of file path, it could be null if file is not found
     */
    public String readPath(String filename) {
        File plistDir = TraceParser.getDirectoryForPlist(getApplicationContext());

        File plistFile = new File(plistDir.getAbsolutePath() + File.separator + filename);
        // Only an existing regular file yields a path; anything else returns null.
        if (plistFile != null && plistFile.exists() && plistFile.isFile()) {
            return plistFile.getAbsolutePath();
        }
        return null;
    }


    @SuppressLint("NewApi")
    public static Location buildLocation(MockLocation traceLocation) {
        // Every field except time comes from the trace point. The timestamps are taken at build
        // time, so replayed points carry the current time.
        Location location = new Location("fakelocation");
        location.setLatitude(traceLocation.latitude);
        location.setLongitude(traceLocation.longitude);
        location.setAccuracy((float) traceLocation.horizontalAccuracy);
        location.setSpeed((float) traceLocation.speed);
        location.setTime(System.currentTimeMillis());
        location.setBearing((float) traceLocation.course);
        // Elapsed realtime nanos exist only from API 17, hence the version check; System.nanoTime
        // serves as the clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(System.nanoTime());
        }

        return location;
    }

    private void broadCastMockLocationStarted(List<MockLocation> locations) {
        // Nothing is broadcast for a null or empty trace.
        if (locations == null || locations.isEmpty()) {
            return;
        }
        Intent startIntent = new Intent(ACTION_MOCK_STARTED);
        // The first point is the start and the last is the end; for a one-point trace both are the
        // same point.
        startIntent.putExtra(GUIDANCE_START_LOCATION, buildLocation(locations.get(0)));
        startIntent.putExtra(GUIDANCE_END_LOCATION, buildLocation(locations.get(locations.size() - 1)));

        sendBroadcast(startIntent);
    }

    private class BroadCastThread extends Thread {
        /**
         * Volatile, so the flag set by stopThread on another thread is seen by the replay loop.
         */
        private volatile boolean stopped;

        @Override
        public void run() {
            // A file name present takes precedence, since onStartCommand clears the file name only
            // when a location was given.
            final List<MockLocation> locations = filename != null ? readTrace(filename) : null;
            // With neither a readable trace nor a location, the thread returns without stopSelf,
            // leaving the service running.
            if (isNullOrEmpty(locations) && locationToInject == null) {
                return;
            }
            // A non-null trace wins even when it is empty, in which case nothing is pushed; only a
            // null trace falls back to repeating the stored location.
            if (locations != null) {
                if (!stopped) {
                    broadCastMockLocationStarted(locations);
                }
                pushMockLocations(locations);
            } else {
                pushMockLocation(locationToInject);
            }
            // stopSelf runs only when the replay ended on its own; a thread stopped by a newer
            // start leaves the service running for its replacement.
            stopIfNotStoppedBeforeEnd();
        }

        private boolean isNullOrEmpty(List<MockLocation> locations) {
            return locations == null || locations.isEmpty();
        }

        private void stopIfNotStoppedBeforeEnd() {
            if (!stopped) {
                stopSelf();
            }
        }


        private void pushMockLocations(List<MockLocation> locations) {
            // Points are pushed in trace order, ending early once the thread is stopped.
            for (final MockLocation traceLocation : locations) {
                if (injectLocationToMichelinLocationService(traceLocation))
                    break;
            }
        }

        private void pushMockLocation(final MockLocation mockLocation) {
            // Repeats the same location every mock_speed ms until stopThread is called, so this
            // path never reaches stopSelf.
            while (true) {
                if (injectLocationToMichelinLocationService(mockLocation))
                    break;
            }
        }

        /**
         * inject location to MichelinLocationService
         *
         * @param traceLocation location to inject
         * @return {@code true} if stopped, if not, {@code false}
         */
        private boolean injectLocationToMichelinLocationService(MockLocation traceLocation) {
            if (stopped) {
                return true;
            }
            final Location location = buildLocation(traceLocation);
            try {
                // Before the connector is connected, the point is skipped but the wait still
                // happens, so a trace's early points are lost.
                if (michelinLocationServiceConnector != null && michelinLocationServiceConnector.getMichelinLocationService() != null) {
                    // Only the Location built here crosses to the main thread; the service lookup
                    // and the injection happen there.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The first injection switches the location service to mock mode;
                                // failures here are ignored so the replay goes on.
                                michelinLocationServiceConnector.getMichelinLocationService().injectLocation(location);
                            } catch (Exception e) {

                            }
                        }
                    });

                }
                synchronized (this) {
                    // A timed wait on this thread's monitor serves as a pause. stopThread does not
                    // notify, so a stop takes effect only after the current wait.
                    wait(mock_speed);
                }
            } catch (InterruptedException | SecurityException e) {
                /**/
            }
            // False means the point was pushed or skipped and the caller should continue.
            return false;
        }

        public void stopThread() {
            this.stopped = true;
        }

    }
}
