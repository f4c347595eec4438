/*
 * Shows a dialog of candidate locations for an ambiguous place and reports the one the user picks
 * to a listener. The locations arrive as a parcelable list under LOCATIONS_KEY in the arguments
 * and are read in onCreate. onViewCreated finds the list, and onActivityCreated attaches the
 * adapter to it. A click passes the chosen location and the LOCATION_VIEW_KEY value to the
 * listener and closes the dialog.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.util.List;

public class LocationChooserDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<Location> locations;
    private OnLocationClickListener clickListener;
    public final String TAG = "LOCATION_LIST_FRAGMENT";

    /**
     * Only the listener is set here. The caller must still supply arguments before the fragment is
     * created, or onCreate throws.
     */
    public static LocationChooserDialogFragment newInstance(OnLocationClickListener listener) {
        LocationChooserDialogFragment locationListFragment = new LocationChooserDialogFragment();
        locationListFragment.setOnLocationClickListener(listener);

        return locationListFragment;
    }

    /**
     * Use LocationChooserDialogFragment.newInstance instead !
     */
    public LocationChooserDialogFragment() {

    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() throws IllegalStateException{
        // Without arguments there are no locations to show, so creation fails here instead of
        // later in the adapter.
        if(getArguments()==null){
            throw new IllegalStateException("getArguments must not return null");
        }

        Bundle arguments = getArguments();
        locations = arguments.getParcelableArrayList("LOCATIONS_KEY");
    }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       //Inflation de la liste
       return inflater.inflate(R.layout.dialog_fragment_with_list, container, false);
   }

    public ListView getListView() {
        return listView;
    }
   
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
	   // The list must exist before onActivityCreated sets its adapter, and that callback runs
	   // after this one.
	   this.listView = (ListView) view.findViewById(R.id.location_chooser_dialog_list);
	   this.listView.setOnItemClickListener(this);
	   super.onViewCreated(view, savedInstanceState);
   }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Activity activity = getActivity();

        LocationsListAdapter locationsListAdapter = new LocationsListAdapter(activity, locations);
        listView.setAdapter(locationsListAdapter);

        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.ambiguity_title);

        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {
        // Removes every menu item while this dialog is showing.
        menu.clear();
    }
  
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = getArguments();
        // Defaults to 0 when the arguments lack the key, and the value is passed to the listener
        // unchanged.
        int pointKey = args.getInt("LOCATION_VIEW_KEY", 0);

        clickListener.onDisambiguationListItemClick((Location) getListView().getItemAtPosition(position), pointKey);
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and in
        // that case it is not dismissed.
        if(getDialog()!=null) {
            dismiss();
        }
    }

    /**
     * Rows are built in getView, so the resource id of 0 passed to ArrayAdapter is never used for
     * inflation.
     */
    private class LocationsListAdapter extends ArrayAdapter<Location> {
        public LocationsListAdapter(Context context, List<Location> objects) {
            super(context,0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Location currentLocation = getItem(position);
            ViewHolder holder;
            // Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs only
            // once per row view.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.location_row, null);
                holder = new ViewHolder();
                holder.address = (TextView) convertView.findViewById(R.id.addressText);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows the location's ambiguity description.
            holder.address.setText(currentLocation.getAmbiguityDescription());

            return convertView;
        }

        private class ViewHolder {
            public TextView address;
        }
    }

    public void setOnLocationClickListener(OnLocationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnLocationClickListener{
        void onDisambiguationListItemClick(Location location, int pointKey);
    }
}
