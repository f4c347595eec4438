/*
 * Shows a dialog listing candidate geocoded locations and reports the one picked through a
 * listener, together with an integer key supplied by the caller. newInstance filters the list,
 * stores it and the key in the fragment arguments, and sets the listener directly on the instance.
 * onCreate reads the list back, onViewCreated finds the ListView, and onActivityCreated attaches
 * an adapter that renders each location's ambiguity description. A click forwards the chosen
 * location and the key, then dismisses the dialog.
 */
package com.telsavel.android.viamichelinmobile.search.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class DisambiguationChooserDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    public final String TAG = "LOCATION_LIST_FRAGMENT";

    private ListView listView;

    private List<GeocodedLocation> locations;
    private OnLocationClickListener clickListener;

    public interface OnLocationClickListener {
        void onDisambiguationListItemClick(GeocodedLocation location, int viewKey);
    }

    /**
     * Arguments are mandatory, because a fragment built without them fails in onCreate. The
     * listener is not saved in the arguments, so an instance recreated by the framework has no
     * listener until setOnLocationClickListener is called again.
     */
    public static DisambiguationChooserDialogFragment newInstance(OnLocationClickListener clickListener, List<GeocodedLocation> locations, int viewKey) {
        DisambiguationChooserDialogFragment fragment = new DisambiguationChooserDialogFragment();
        fragment.setOnLocationClickListener(clickListener);

        Bundle bundle = new Bundle();
        bundle.putInt("LOCATION_VIEW_KEY", viewKey);

        // This reassigns the parameter, not the field, with the result of the LocationUtils
        // filtering. The copy into an ArrayList is the type putParcelableArrayList requires.
        locations = LocationUtils.deleteNullAmbiguityDescriptionFromLocationList(locations);
        bundle.putParcelableArrayList("LOCATIONS_KEY", new ArrayList<GeocodedLocation>(locations));

        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnLocationClickListener(OnLocationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Runs from onCreate, which precedes onActivityCreated, so the locations field is filled
     * before the adapter is built from it.
     */
    private void init() throws IllegalStateException {
        if (getArguments() == null) {
            throw new IllegalStateException("getArguments must not return null");
        }

        locations = getArguments().getParcelableArrayList("LOCATIONS_KEY");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.ambiguity_title);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // listView was set in onViewCreated, which the framework calls before this method, so it
        // is not null here. setHasOptionsMenu(true) is what makes onCreateOptionsMenu below get
        // called.
        listView.setAdapter(new LocationsListAdapter(getActivity(), locations));
        setHasOptionsMenu(true);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_with_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.location_chooser_dialog_list);
        listView.setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu passed in, including items the host has already added.
        menu.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Falls back to 0 when the key is absent from the arguments.
        int viewKey = getArguments().getInt("LOCATION_VIEW_KEY", 0);

        // With no listener the click is ignored and the dialog stays open. getDialog is null when
        // the fragment is shown embedded rather than as a dialog, and dismiss is skipped then.
        if (clickListener != null) {
            clickListener.onDisambiguationListItemClick((GeocodedLocation) getListView().getItemAtPosition(position), viewKey);
            if (getDialog() != null) {
                dismiss();
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    private class LocationsListAdapter extends ArrayAdapter<GeocodedLocation> {
        public LocationsListAdapter(Context context, List<GeocodedLocation> locations) {
            // Resource id 0 is never inflated by the base class, because getView is overridden
            // below.
            super(context, 0, locations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            GeocodedLocation location = getItem(position);

            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.location_row, null);
                holder = new ViewHolder();
                holder.address = (TextView) convertView.findViewById(R.id.addressText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (location != null) {
                holder.address.setText(location.getAmbiguityDescription());
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView address;
        }
    }

}
