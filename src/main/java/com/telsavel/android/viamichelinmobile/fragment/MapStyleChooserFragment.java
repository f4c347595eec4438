/*
 * Shows a dialog of map-style radio buttons, preselects the one matching the stored style, and on
 * a tap logs an analytics hit, stores the chosen style and closes. onAttach creates the
 * PreferencesManager that onCreateView and its listener read and write, so it must run before the
 * view is built. onResume logs a page view each time the dialog returns to the front, and
 * onCreateDialog only adds the title.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.util.VMStatisticsTags;

import java.util.ArrayList;

/**
 * Map Style Chooser fragment
 *
 */
public class MapStyleChooserFragment extends DialogFragment {
    /**
     * Root of the inflated layout, used both as the returned view and to tell the listener which
     * group fired.
     */
    private RadioGroup mapStyleGroup;
    
    private PreferencesManager preferencesManager;
    
    /**
     * Returns an instance of this fragment.
     * 
     * @return an instance of this fragment
     */
    public static MapStyleChooserFragment newInstance() {
        return new MapStyleChooserFragment();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        preferencesManager = new PreferencesManager(activity);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapStyleGroup = (RadioGroup) inflater.inflate(R.layout.dialog_map_style_chooser, container);
        
        String[] mapStyleEntryValues = getActivity().getResources().getStringArray(R.array.settings_map_style_entry_values);
        // Copied into a list only so indexOf can find the stored style.
        ArrayList<String> values = new ArrayList<String>(mapStyleEntryValues.length);
        
        for (int i = 0; i < mapStyleEntryValues.length; i++) {
            values.add(mapStyleEntryValues[i]);
        }
        
        // The stored style's position in the entry-values array picks the button: index 1 gives
        // the light button, 2 gives satellite, and anything else falls back to the Michelin
        // button, including -1 when the stored value is not in the array. For example, a stored
        // value equal to the third entry yields 2 and checks satellite.
        int selectedMapStyle = values.indexOf(preferencesManager.getMapStyle());
        
        int radioButtonId;
        
        switch (selectedMapStyle) {
        case 1:
            radioButtonId = R.id.map_style_light;
            break;
        case 2:
            radioButtonId = R.id.map_style_satellite;
            break;
        default:
            radioButtonId = R.id.map_style_michelin;
        }
        
        // Checked before the listener is attached, so the preselection neither logs a hit nor
        // rewrites the preference.
        mapStyleGroup.check(radioButtonId);
        
        mapStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.equals(mapStyleGroup)) {
                    // The stored value comes from a literal for each button rather than from the
                    // entry-values array read above.
                    switch (checkedId) {
                    case R.id.map_style_light:
                        // log entry for Light Map Type
                        AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters("options.maptype.light.clic",
                                VMStatisticsTags.getMapWithIsCheckedEntry(true)));
                        preferencesManager.setMapStyle("light");
                        break;
                    case R.id.map_style_satellite:
                        // log entry for Satellite Map Type
                        AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters("options.maptype.sat.clic",
                                VMStatisticsTags.getMapWithIsCheckedEntry(true)));
                        preferencesManager.setMapStyle("satellite");
                        break;
                    default:
                        // log entry for Michelin Map Type
                        AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters("options.maptype.michelin.clic",
                                VMStatisticsTags.getMapWithIsCheckedEntry(true)));
                        preferencesManager.setMapStyle("michelin");
                    }
                }
                
                // Runs after any check change, whatever the group, so one tap both saves the
                // choice and closes the dialog.
                dismiss();
            }
        });
        
        return mapStyleGroup;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // log map type page view
        AnalyticsEventBroadcast.getInstance().hit(Hit.createView("options.maptype"));
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        
        dialog = super.onCreateDialog(savedInstanceState);
        
        // Title comes from resources; the content view comes from onCreateView.
        dialog.setTitle(R.string.settings_map_style);
        
        return dialog;
    }
    
}
