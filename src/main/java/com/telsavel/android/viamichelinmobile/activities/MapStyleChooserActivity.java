package com.telsavel.android.viamichelinmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;

/**
 * Lets the user pick a map style. The choice goes back to the caller as a result under
 * MAP_TYPE_CHANGED_KEY, and the screen then closes.
 */
public class MapStyleChooserActivity extends MenuActivity {

    public static final String MAP_TYPE_CHANGED_KEY = "newMapType";

    private RadioGroup mapStyleGroup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_menu_mapp_style);
        final MapType mapType = (MapType) getIntent().getSerializableExtra("mapType");


        mapStyleGroup = findViewById(R.id.map_style_radio_group);
        printActionBarTitle(R.string.settings_map_style);

        // Default checked Button
        if (mapType != null) {
            // TELSAVEL and HYBRID have their own buttons, and every other type checks the
            // modern one. If the "mapType" extra is missing, no button starts checked.
            switch (mapType) {
                case TELSAVEL:
                    mapStyleGroup.check(R.id.map_style_michelin);
                    break;
                case HYBRID:
                    mapStyleGroup.check(R.id.map_style_satellite);
                    break;
                default:
                    mapStyleGroup.check(R.id.map_style_modern);
                    break;
            }
        }


        // The listener is attached after the initial check, so pre-selecting the current style
        // does not return a result and close the screen at once.
        mapStyleGroup.setOnCheckedChangeListener((mapStyleGroup, i) -> {
            if (mapStyleGroup.equals(this.mapStyleGroup)) {
                changeMapType(getMapTypeFromButtonID(i));
            }
        });
    }

    private MapType getMapTypeFromButtonID(int mapStyleButtonID) {
        // Any id other than modern or satellite maps to TELSAVEL.
        return mapStyleButtonID == R.id.map_style_modern ? MapType.MODERN : (mapStyleButtonID == R.id.map_style_satellite ? MapType.HYBRID : MapType.TELSAVEL);
    }

    private void changeMapType(final MapType newMapType) {
        final Intent intent = new Intent();

        // MapType is Serializable so it can be stored in a Bundle
        intent.putExtra(MAP_TYPE_CHANGED_KEY, newMapType);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }




}
