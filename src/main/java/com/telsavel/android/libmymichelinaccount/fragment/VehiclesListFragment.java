/*
 * Shows vehicles in a list with an optional footer row and passes taps and long presses to the
 * hosting activity, which must implement both listener interfaces. onAttach stores the activity as
 * both listeners. onCreateView inflates the layout and the footer. onActivityCreated then builds
 * the adapter over the shared data list and attaches it. The public add, edit, set and delete
 * methods change that list through the adapter, so they rely on init having run first.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Vehicle;
import com.telsavel.android.libmymichelinaccount.listener.ListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.ListItemLongClickListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticMethods;
import com.telsavel.android.libmymichelinaccount.widget.VehicleArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * ListFragment containing vehicles
 *
 */
public class VehiclesListFragment extends ListFragment {

	/**
	 * Created once in init, with data passed to its constructor; deleteVehicle edits data directly
	 * and then notifies this adapter.
	 */
	VehicleArrayAdapter adapter;
	List<Vehicle> data;

	/**
	 * Inflated with a null parent in onCreateView and added below the rows in onActivityCreated;
	 * while it is set, the last list position is the footer, not a vehicle.
	 */
	View footerView;

	private ListItemClickListener itemClickListener;
	private ListItemLongClickListener itemLongClickListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init must run first so the adapter is non-null, and the footer is added before
		// setListAdapter, the order older ListView versions require.
		init();

		if (footerView != null) {
			getListView().addFooterView(footerView);
		}

		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View myFragmentView = inflater.inflate(R.layout.listfragment_vehicles, container, false);

		footerView = inflater.inflate(R.layout.row_listview_vehicle_footer, null);

		return myFragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that lacks either interface fails here with a clear message instead of
			// failing later at the first click.
			itemClickListener = (ListItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ListItemClickListener in Activity");
		}

		try {
			itemLongClickListener = (ListItemLongClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ListItemLongClickListener in Activity");
		}
	}

	/**
	 * Initialization
	 */
	private void init() {
		// The adapter is built only once, so calling init again from setVehicles keeps the
		// existing data; the long-click listener is reattached on every call.
		if (adapter == null) {
			data = new ArrayList<>();
			adapter = new VehicleArrayAdapter(getActivity(), R.layout.row_listview_vehicle, data);
		}

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// With a footer, count - 1 is the footer. For example, 3 vehicles plus a footer
				// give a count of 4, so positions 0 to 2 open the delete dialog and 3 does
				// nothing. Returning true consumes the long press in both cases.
				if (footerView != null && position < getListView().getCount() - 1 // ignore "add vehicle" button
						|| footerView == null && position < getListView().getCount()) { // no "add vehicle" button
					APIVehicle vehicleToDelete = data.get(position);

					MMAStaticMethods.displayDeleteDialog(getActivity(), vehicleToDelete, position, itemLongClickListener);
				}

				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The last position is reported as the add button, with a null vehicle and position -1;
		// any other position is looked up in data at the same index.
		if (position == getListView().getCount() - 1) {
			// "add vehicle" button
			itemClickListener.onListItemClick(null, -1);
		} else {
			itemClickListener.onListItemClick(data.get(position), position);
		}
	}

	/**
	 * Add a new vehicle to the list
	 *
	 * @param vehicle Vehicle to add
	 */
	public void addVehicle(APIVehicle vehicle) {
		Vehicle v = new Vehicle(vehicle);
		// Inserted at index 0, so the new vehicle shows first and every existing row's position
		// shifts up by one.
		adapter.addVehicle(v, 0);
	}

	/**
	 * Replace a vehicle in the list
	 *
	 * @param vehicle  New vehicle
	 * @param position Position of the vehicle to replace
	 */
	public void editVehicle(APIVehicle vehicle, int position) {
		Vehicle v = new Vehicle(vehicle);
		adapter.editVehicle(v, position);
	}

	/**
	 * Set the vehicles of the list
	 *
	 * @param vehicles List of vehicles
	 */
	public void setVehicles(List<Vehicle> vehicles) {
		// Allows vehicles to be set before onActivityCreated, but init still needs the list view
		// to exist.
		if (adapter == null) init();
		adapter.setVehicles(vehicles);
	}

	/**
	 * Set the vehicles of the list
	 *
	 * @param apiVehicles  List of api vehicles
	 * @param noUpdateThis Unused
	 */
	public void setVehicles(List<APIVehicle> apiVehicles, boolean noUpdateThis) {
		List<Vehicle> vehicles = new ArrayList<Vehicle>();

		int numberOfVehicles = apiVehicles.size();

		for (int i = 0; i < numberOfVehicles; ++i) {
			vehicles.add(new Vehicle(apiVehicles.get(i)));
		}

		// The boolean is ignored; each APIVehicle is wrapped in a Vehicle in the same order before
		// delegating.
		setVehicles(vehicles);
	}

	/**
	 * Remove a vehicle from the list
	 *
	 * @param position Position of the vehicle to remove
	 */
	public void deleteVehicle(int position) {
		// position is a data index, as handed to the delete dialog by the long-click handler; an
		// out-of-range value throws IndexOutOfBoundsException.
		data.remove(position);
		adapter.notifyDataSetChanged();
	}

	public List<APIVehicle> getAPIVehicles() {
		// A new list, so callers that add or remove entries don't change the displayed data.
		return new ArrayList<APIVehicle>(data);
	}
}
