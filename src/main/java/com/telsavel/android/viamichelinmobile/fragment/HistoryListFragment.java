/*
 * Shows the stored history for one DB_MODE as a list, opens a tapped entry through the host
 * activity, and lets the user multi-select entries to delete them. newInstance stores the mode,
 * and onActivityCreated loads entries via updateList. updateList opens the database and installs
 * the adapter and long-click handling only when entries exist. A long click starts a support
 * action mode; while it is active, taps toggle selection instead of opening entries, and the
 * delete action removes the selected entries before finishing the mode. On tablets the fold toggle
 * state is restored from and saved to PreferencesManager.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.db.TelsaVelMobileDatabase;
import com.telsavel.android.viamichelinmobile.util.ConnectivityUtils;
import com.telsavel.android.viamichelinmobile.widget.HistoryListAdapter;

import java.util.List;

public class HistoryListFragment extends FoldableListFragment implements androidx.appcompat.view.ActionMode.Callback, AdapterView.OnItemLongClickListener {

    private List<History.Entry> history;
    private TelsaVelMobileDatabase database;
    private OnHistoryEntryClickListener clickListener;
    private ActionMode historyActivityActionMode;
    private HistoryListAdapter listAdapter;

    /**
     * Only DB_MODE goes into the arguments. updateList and onResume read it back, both defaulting
     * to 1.
     */
    public static HistoryListFragment newInstance(int dbMode) {
        HistoryListFragment historyListFragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putInt("DB_MODE", dbMode);
        historyListFragment.setArguments(args);
        return historyListFragment;
    }

	@Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Assumes the host is an AppCompatActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar!=null) {
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setIcon(R.drawable.bib_support);
    		actionBar.setTitle(getActionBarTitle());
		}
       try {
            // Every history tap is delivered to the host, so attaching to an activity that does
            // not implement the interface fails at once with a clearer message.
            clickListener = (OnHistoryEntryClickListener) activity;
        } catch( ClassCastException e){
            throw new ClassCastException("Host activity must implement OnHistoryEntryClickListener");
        }
    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

  	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
  	@Override
  	public void onViewCreated(View view, Bundle savedInstanceState) {
  		super.onViewCreated(view, savedInstanceState);
  		// foldingButton exists only when foldable, which onAttach derives from the same is_tablet
  		// flag. The stored status is the unfolded state, so a stored true leaves the toggle
  		// unchecked and the list shown.
  		if (this.getResources().getBoolean(R.bool.is_tablet)) {
  			foldingButton.setChecked(!preferencesManager.getHistoryFragmentStatus());
  		}
  	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// This callback runs after onViewCreated, so the banner header is already in the list when
		// the adapter is set.
		updateList();
		super.onActivityCreated(savedInstanceState);
	}

    @Override
   	public void onResume() {
   		super.onResume();
		// Mode 1, which is also the default, reports the route form history view; any other value
		// reports the map form view.
		int mode = getArguments().getInt("DB_MODE", 1);
        if (mode==1) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createView("route.form.history"));
        }else{
            AnalyticsEventBroadcast.getInstance().hit(Hit.createView("map.form.history"));
        }
   	}

	@Override
    public void onDetach() {
        super.onDetach();
        // Closed when the fragment leaves the activity. updateList opens a new database if it is
        // called again.
        if(database != null){
            database.close();
            database = null;
        }
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {
		// On phones every menu item is cleared; tablets keep the menu as built.
		if (getResources().getBoolean(R.bool.is_phone)) {
			menu.clear();
		}
	}

    @Override
	public void onPrepareOptionsMenu(Menu menu) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar!=null) {
    		actionBar.setTitle(getActionBarTitle());
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        int itemPositionWithoutHeaders = getItemPositionWithoutHeaders(position);
        // A negative index means the banner header was tapped, which has no entry.
        if (itemPositionWithoutHeaders < 0) {
            return;
        }
        if(historyActivityActionMode==null){
            // Without a connection the entry is not opened and the wifi dialog is shown instead.
            if(ConnectivityUtils.isOnline(getActivity())) {
                displayHistoryItemOnMap(itemPositionWithoutHeaders);
            }else{
                TelsaVelMobileApplication.displayWifiDialog(getActivity());
            }
        }else{
            onListItemSelect(itemPositionWithoutHeaders, v);
        }
    }

    protected void onListItemSelect(int position, View v) {
        listAdapter.toggleSelection(position);
        // Deselecting the last item ends the action mode, and onDestroyActionMode then clears the
        // selection state.
        boolean hasSelectedItems = listAdapter.getSelectedViewsCount() > 0;

        if (hasSelectedItems){
            v.setSelected(!v.isSelected());
        } else {
            historyActivityActionMode.finish();
        }
    }

    private void displayHistoryItemOnMap(int position){
        History.Entry entry = (History.Entry) getListAdapter().getItem(position);
        // Defaults to 0 when absent, and newInstance does not put this key.
        int pointKey = getArguments().getInt("LOCATION_VIEW_KEY", 0);
        // Locations and itineraries are looked up in different tables by the entry id, and each is
        // sent through the matching listener overload.
        if(entry.isLocation()) {
            Location location = database.getLocationDB().getLocationByID(entry.getId());
            clickListener.onHistoryEntryClick(location, pointKey);
        }else {
            Itinerary itinerary = database.getItineraryDB().getItineraryByID(entry.getId());
            clickListener.onHistoryEntryClick(itinerary);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater menuInflater = actionMode.getMenuInflater();
        menuInflater.inflate(R.menu.history_contextual_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the action mode that nothing in the menu changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean result;

        switch (menuItem.getItemId()) {
            case R.id.history_contextual_suppress:
                // Entries are removed before finish, because finishing runs onDestroyActionMode,
                // which clears the adapter's selection.
                this.removeSelectedEntries();
                actionMode.finish();
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // The null check means repeated calls do nothing, and clearing the field makes later taps
        // open entries again.
        if (this.historyActivityActionMode != null) {
            this.listAdapter.removeSelection();
            this.getListView().dispatchSetSelected(false);
            this.historyActivityActionMode = null;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;
        // Only one action mode runs at a time, and a long click on the banner header (negative
        // index) starts none. In that case false leaves the event unconsumed.
        if (historyActivityActionMode == null && getItemPositionWithoutHeaders(position) >= 0) {
            listAdapter.toggleSelection(getItemPositionWithoutHeaders(position));
            historyActivityActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            result = true;
        }
        return result;
    }

    /**
     * Throws when there are no arguments, since the mode cannot be known. With a null or empty
     * history no adapter is set, listAdapter stays null and long clicks are never wired, so the
     * selection code is not reached.
     */
    public void updateList() throws IllegalStateException{
        if(getArguments()==null){
            throw new IllegalStateException("getArguments must not return null");
        }
        int mode = getArguments().getInt("DB_MODE", 1);

        if (database == null) {
            database = new TelsaVelMobileDatabase(getActivity());
        }
        history = History.getLastEntry(getActivity(), mode);

        if(history != null && history.size() > 0) {
            listAdapter = new HistoryListAdapter(getActivity(), history);
            setListAdapter(listAdapter);
            getListView().setOnItemLongClickListener(this);
            getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    private void removeSelectedEntries() {
        SparseBooleanArray selectedItemsIds = listAdapter.getSelectedItemsIds();
        // Walks from the highest selected position down, so removing an item never shifts the
        // positions still to visit. With items 1 and 3 selected, item 3 goes first and item 1
        // keeps its index.
        for (int i = (selectedItemsIds.size() - 1); i >= 0; i--) {
            if (selectedItemsIds.valueAt(i)) {
                History.Entry entryToDelete = listAdapter.getItem(selectedItemsIds.keyAt(i));
                listAdapter.remove(entryToDelete);
                // Each entry is removed from the adapter first, then deleted from storage through
                // the entry itself.
                entryToDelete.delete();
            }
        }
    }


	public interface OnHistoryEntryClickListener{
        public void onHistoryEntryClick(Itinerary entry);
        public void onHistoryEntryClick(Location entry, int pointKey);
    }

    public TelsaVelMobileDatabase getDatabase() {
        return database;
    }

    @Override
    protected void updatePreferences(boolean doFoldingButtonAction) {
    	if (this.preferencesManager != null) {
    		if (getResources().getBoolean(R.bool.is_tablet)) {
    			this.preferencesManager.setHistoryFragmentStatus(doFoldingButtonAction);
    		}
		}
    }
       
    public String getActionBarTitle() {
    	// Phones show the History title and tablets the app name. onPrepareOptionsMenu reapplies
    	// the title each time the menu is prepared.
    	return getResources().getBoolean(R.bool.is_phone) ? getString(R.string.history) : getString(R.string.app_name);
    }
}
