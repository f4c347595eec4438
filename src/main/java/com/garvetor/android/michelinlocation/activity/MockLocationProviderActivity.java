/*
 * Lists trace files whose names end in plist or xml, taken from the app's "plist" asset folder and
 * from the directory TraceParser returns, merged into one sorted list. Tapping a name starts
 * MockLocationProviderService with that file name and the seek bar's snapped millisecond value,
 * then shows a progress overlay. A receiver registered in onCreate and unregistered in onDestroy
 * reports back through two callbacks. onItineraryReady returns the start and end locations as the
 * activity result and finishes; notifyErrorReadingFile shows a toast and hides the overlay.
 */
package com.garvetor.android.michelinlocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.michelinlocation.R;
import com.garvetor.android.michelinlocation.receiver.MockLocationEnabledReceiver;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for choose trace to play
 *
 */
public class MockLocationProviderActivity extends Activity implements MockLocationEnabledReceiver.MockLocationEnableListener {

    /**
     * Seek bar values are milliseconds: they start at 300, snap to multiples of 50 and range from
     * 50 to 10000.
     */
    private static final int DEFAULT_VALUE = 300;
    private static final int STEP_INCREMANTE = 50;
    private static final int MIN_VALUE = 50;
    private static final int MAX_VALUE = 10000;

    private ListView mockLocationProvidersListView;
    private ArrayList<String> traces;
    private RelativeLayout progressReadingTrace;
    private MockLocationEnabledReceiver mockStartReceiver;
    private int modeSelected = 0;

    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_location_provider);
        mockLocationProvidersListView = (ListView) findViewById(R.id.listview);
        progressReadingTrace          = (RelativeLayout) findViewById(R.id.progress);
        initAssetAdapter();
        mockLocationProvidersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the traces index because the adapter wraps this same list
                // after it was sorted.
                startLocationService(traces.get(position));
            }
        });

        final TextView currentSpeedView = (TextView) findViewById(R.id.speed_label);

        seekBar              = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(MAX_VALUE);
        seekBar.setProgress(DEFAULT_VALUE);

        // The label shows the starting 300 ms before the user touches the bar.
        currentSpeedView.setText(seekBar.getProgress() + "ms");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int value = DEFAULT_VALUE;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progrees, boolean fludFromUser) {

                // Any progress of 50 or less, including 0, is raised to the 50 ms minimum.
                if (progrees <= MIN_VALUE) {
                    value = MIN_VALUE;
                } else {
                    int deltaVal = STEP_INCREMANTE;
                    // The integer division truncates before Math.round runs, so values round down:
                    // 349 / 50 = 6, giving 300, and 351 gives 350.
                    value = Math.round(progrees / deltaVal) * deltaVal;
                }

                // Setting the snapped value re-enters this listener with a value that snaps to
                // itself, so the cycle stops there.
                seekBar.setProgress(value);
                currentSpeedView.setText(value + "ms");
            }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
        });

        mockStartReceiver = new MockLocationEnabledReceiver(this);
        // Registered here and unregistered in onDestroy, so the service's callbacks reach only a
        // live activity.
        registerReceiver(mockStartReceiver, mockStartReceiver.getIntentFilter());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mockStartReceiver);
        super.onDestroy();
    }

    private void startLocationService(String filename) {

            startMockService(filename);
    }

    private void startMockService(String filename) {
        Intent mockLocationIntent = new Intent(MockLocationProviderActivity.this, MockLocationProviderService.class);
        mockLocationIntent.putExtra("KEY_FILENAME", filename);
        // Sends the already snapped value, because the listener writes it back into the bar.
        mockLocationIntent.putExtra("MOCK_SPEED", seekBar.getProgress());
        startService(mockLocationIntent);
        // The overlay stays visible until notifyErrorReadingFile hides it or the activity
        // finishes.
        progressReadingTrace.setVisibility(View.VISIBLE);
    }


    /**
     * Method for building adapter with external and internal traces
     */
    private void initAssetAdapter() {
        try {

            // If listing the assets throws, the catch shows a toast and no adapter is set, so the
            // list stays empty.
            String[] assets = getAssets().list("plist");
            traces = new ArrayList<>();

            for (String asset : assets) {
                if (isCorrectFile(asset)) {
                    traces.add(asset);
                }
            }

            // External names follow the asset names; a name found in both places appears twice.
            traces.addAll(readExternalPlist());

            // Uses String natural order, which is case-sensitive, so uppercase names sort before
            // lowercase ones.
            Collections.sort(traces);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(MockLocationProviderActivity.this,
                    android.R.layout.simple_list_item_1, traces);

            mockLocationProvidersListView.setAdapter(adapter);

        } catch (IOException e) {
            Toast.makeText(MockLocationProviderActivity.this, "CANNOT INIT TRACES", Toast.LENGTH_SHORT).show();
        }
    }

    public List<String> readExternalPlist() {
        List<String> list = new ArrayList<>();

        File fileDirectory = TraceParser.getDirectoryForPlist(getApplicationContext());
        // listFiles returns null when the directory is missing or unreadable, which the null check
        // covers.
        File[] traces = fileDirectory.listFiles();
        if (traces != null) {
            for (int ii = 0; ii < traces.length; ii++) {
                File item = traces[ii];
                // Only regular files pass, and only their names are kept, not their paths.
                if (item != null && item.isFile() && isCorrectFile(item.getName())) {
                    list.add(item.getName());
                }
            }
        }
        return list;
    }

    public void startItinerary(Location start, Location end) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("guidance_start_location", start);
        returnIntent.putExtra("guidance_end_location", end);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onItineraryReady(Location startLocation, Location endLocation) {
        // If either location is null, nothing happens: the activity stays open and the overlay
        // stays visible.
        if (startLocation != null && endLocation != null) {
            startItinerary(startLocation, endLocation);
        }
    }

    @Override
    public void notifyErrorReadingFile() {
        Toast.makeText(MockLocationProviderActivity.this, "Incorrecte Plist", Toast.LENGTH_LONG).show();
        progressReadingTrace.setVisibility(View.GONE);
    }

    private boolean isCorrectFile(String filename){
        // The suffix test is case-sensitive and needs no dot, so "trace.PLIST" is rejected while
        // "myplist" is accepted.
        return (filename.endsWith("plist") || filename.endsWith("xml"));
    }

}
