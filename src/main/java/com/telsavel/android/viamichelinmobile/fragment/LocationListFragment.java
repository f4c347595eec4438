/*
 * Shows a list of locations passed in the fragment arguments and reports the tapped one to the
 * host activity. onAttach takes the host as the click listener and sets up its action bar.
 * onCreate reads the location list from the arguments, onCreateView inflates the layout, and
 * onActivityCreated binds the list to an adapter whose rows show each location's ambiguity
 * description. A tap passes that location back with an integer key also read from the arguments.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.util.List;

/**
 * Show a list of locations in a ListFragment
 */
public class LocationListFragment extends ListFragment {

    // ==========================================================================
    // Constant
    // ==========================================================================

    public final String TAG = "LOCATION_LIST_FRAGMENT";

    // ==========================================================================
    // Fields
    // ==========================================================================

    private List<Location> locations;
    /**
     * Set in onAttach from the host activity; a host that does not implement the interface fails
     * there, before any tap can reach onListItemClick.
     */
    private OnLocationClickListener clickListener;

    // ==========================================================================
    // Constructs and initializes
    // ==========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Arguments are required because both this method and onListItemClick read them. The list is
     * stored as parcelables under LOCATIONS_KEY.
     */
    private void init() throws IllegalStateException {
        if (getArguments() == null) {
            throw new IllegalStateException("getArguments must not return null");
        }
        // Retrieve list of location
        locations = getArguments().getParcelableArrayList("LOCATIONS_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate, so locations has already been read from the arguments when the
        // adapter is built.
        setListAdapter(new LocationsListAdapter(getActivity(), locations));

        // Opting into the options menu makes onCreateOptionsMenu run, where the menu is emptied.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must also be an AppCompatActivity, or this cast throws before the listener
        // check below.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.drawable.bib_support);
            actionBar.setTitle(R.string.ambiguity_title);
        }

        try {
            // The rethrown exception names the activity that lacks the interface, which the plain
            // cast failure would not.
            clickListener = (OnLocationClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLocationClickListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, so no actions show while this list is displayed.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // LOCATION_VIEW_KEY defaults to 0 when absent and is passed back unchanged with the chosen
        // location.
        int locationViewKey = getArguments().getInt("LOCATION_VIEW_KEY", 0);
        // The item read back at the tapped position is the Location the adapter supplied for that
        // row.
        clickListener.onLocationListItemClick((Location) getListView().getItemAtPosition(position), locationViewKey);
    }

    public interface OnLocationClickListener {
        public void onLocationListItemClick(Location location, int locationViewKey);
    }

    // ==========================================================================
    // Inner classes
    // ==========================================================================

    private class LocationsListAdapter extends ArrayAdapter<Location> {

        public LocationsListAdapter(Context context, List<Location> objects) {
            // Resource id 0 is passed because getView below inflates location_row itself, so the
            // adapter never uses a default row layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Location currentLocation = getItem(position);

            ViewHolder holder;

            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is inflated for the first time.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.location_row, null);

                holder = new ViewHolder();

                holder.address = (TextView) convertView.findViewById(R.id.addressText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on both paths, since a recycled row still shows the text of the location it
            // displayed before.
            holder.address.setText(currentLocation.getAmbiguityDescription());

            return convertView;
        }

        /**
         * Cache views of a row. <br />
         */
        private class ViewHolder {
            public TextView address;
        }
    }
}
