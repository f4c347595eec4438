/*
 * Dialog that ticks the current map style and, when the user picks another, applies it to the map
 * fragment tagged mapFrag, logs the change and closes. The current style is read from that
 * fragment when the view is built, and the chosen button ID is turned back into a MapType.
 */
package com.telsavel.android.viamichelinmobile.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;

/**
 * Dialog letting the user choose the map style.
 */
public class MapStyleChooserFragment extends DialogFragment {

    public static final String TAG = "mapStyleFragment";
    private RadioGroup mapStyleGroup;

    public static MapStyleChooserFragment newInstance() {
        return new MapStyleChooserFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the chooser display only on first creation, not when the dialog is recreated from
        // saved state, for example after rotation.
        if (savedInstanceState == null)
            VMMStatisticsHelper.displayMapTypeChooser();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setTitle(R.string.settings_map_style);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapStyleGroup = (RadioGroup) inflater.inflate(R.layout.dialog_map_style_chooser, container);

        // Requires the map fragment to be present when the view is built, since its currentMapType
        // is read directly.
        final MapFrag mapFrag = (MapFrag) getActivity().getSupportFragmentManager().findFragmentByTag("mapFrag");
        //Set the tick corresponding to the current map type
        MapType currentMapType = mapFrag.currentMapType;

        // A null map type leaves every button unchecked; any type other than LIGHT or HYBRID ticks
        // the default style button.
        if (currentMapType != null) {
            switch (currentMapType) {
                case LIGHT:
                    mapStyleGroup.check(R.id.map_style_light);
                    break;
                case HYBRID:
                    mapStyleGroup.check(R.id.map_style_satellite);
                    break;
                default:
                    mapStyleGroup.check(R.id.map_style_michelin);
                    break;
            }
        }

        // Registered after the initial check so that ticking the current style does not fire the
        // listener and close the dialog at once.
        mapStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (group.equals(mapStyleGroup)) {
                    MapFrag mapFrag = (MapFrag) getActivity().getSupportFragmentManager().findFragmentByTag("mapFrag");

                    if (mapFrag != null) {
                        MapType mapType = getMapTypeFromButtonID(checkedId);
                        changeMapType(mapFrag, mapType);
                    }
                }
                // Close the dialog once a style has been chosen
                dismiss();
            }
        });

        return mapStyleGroup;
    }

    @NonNull
    private MapType getMapTypeFromButtonID(int checkedId) {
        MapType mapType;

        // Reverses the ticking switch above: the light and satellite buttons map to LIGHT and
        // HYBRID, and any other ID falls back to TELSAVEL.
        switch (checkedId) {
            case R.id.map_style_light:
                mapType = MapType.LIGHT;
                break;

            case R.id.map_style_satellite:
                mapType = MapType.HYBRID;
                break;

            default:
                mapType = MapType.TELSAVEL;
                break;
        }

        return mapType;
    }

    /**
     * Applies the style to the map before recording it in statistics.
     */
    private void changeMapType(final MapFrag mapFrag, final MapType mapType) {
        mapFrag.updateMapType(mapType);
        VMMStatisticsHelper.changeMapType(mapType);
    }
}
