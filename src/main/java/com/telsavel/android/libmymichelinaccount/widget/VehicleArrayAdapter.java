/*
 * Binds Vehicle objects to list rows. getView inflates layoutResourceId only when no recycled row
 * is given and keeps the found views in a VehicleHolder. It then fills the name, engine, fuel
 * type, year and tyre-count label. addVehicle, editVehicle and setVehicles change the list shared
 * with ArrayAdapter and call notifyDataSetChanged, so the list redraws from the new contents. The
 * context must be an Activity, because getView casts it to get the inflater.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Vehicle;

import java.util.List;

/**
 * Vehicle array adapter.
 */
public class VehicleArrayAdapter extends ArrayAdapter<Vehicle> {

    /**
     * Layout inflated for each new row; it must contain every id that getView looks up.
     */
    int layoutResourceId;
    /**
     * Same list object handed to super, so changes made here are what the adapter displays.
     */
    List<Vehicle> data;
    Context context;

    /**
     * 
     * Vehicle array adapter
     * 
     * @param context
     *            Le context.
     * @param layoutResourceId
     *            layout resource id.
     * @param vehicles
     *            future data to render
     */
    public VehicleArrayAdapter(Context context, int layoutResourceId, List<Vehicle> vehicles) {
	super(context, layoutResourceId, vehicles);
	this.layoutResourceId = layoutResourceId;
	this.data = vehicles;
	this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	View row = convertView;
	VehicleHolder holder = null;

	if (row == null) {
	    // The cast fails unless the constructor received an Activity.
	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    row = inflater.inflate(layoutResourceId, parent, false);

	    holder = new VehicleHolder();
	    holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
	    holder.name = (TextView) row.findViewById(R.id.name);
	    holder.engineSize = (TextView) row.findViewById(R.id.engine_size);
	    holder.issuedDate = (TextView) row.findViewById(R.id.issued_date);
	    holder.fuelType = (TextView) row.findViewById(R.id.fuel_type);
	    holder.numberOfTyresAssociated = (TextView) row.findViewById(R.id.number_of_tyres);
	    row.setTag(holder);
	} else {
	    holder = (VehicleHolder) row.getTag();
	}

	Vehicle vehicle = data.get(position);
	// The name is the brand, a space, then the model; the range is used only when the model is
	// null or empty, and when both are empty the name is the brand followed by a space.
	StringBuilder vehicleName = new StringBuilder(vehicle.getBrand());
	vehicleName.append(" ");
	if (vehicle.getModel() != null && !vehicle.getModel().equals("")) {
	    vehicleName.append(vehicle.getModel());
	} else {
	    if (vehicle.getRange() != null && !vehicle.getRange().equals("")) {

		vehicleName.append(vehicle.getRange());
	    }
	}
	holder.name.setText(vehicleName);

	holder.imgIcon.setImageResource(R.drawable.ic_vehicle);
	holder.engineSize.setText(vehicle.getEngine());
	holder.fuelType.setText(vehicle.getFuelType());
	holder.issuedDate.setText(vehicle.getYear());

	int numberOfTyresAssociated = vehicle.getNumberOfTyresAssociated();

	// For a count of 2 this gives "2 " followed by the associated_tyres string.
	StringBuilder numberOfTyres = new StringBuilder(numberOfTyresAssociated + " ");

	// A count of zero or less hides the label with INVISIBLE, which keeps its space. VISIBLE is
	// set again here because a recycled row may arrive with the label hidden.
	if (numberOfTyresAssociated >= 1) {
	    holder.numberOfTyresAssociated.setVisibility(View.VISIBLE);
	    if (numberOfTyresAssociated == 1) {
		numberOfTyres.append(context.getResources().getString(R.string.associated_tyre));
	    } else {
		numberOfTyres.append(context.getResources().getString(R.string.associated_tyres));
	    }
	    holder.numberOfTyresAssociated.setText(numberOfTyres);
	} else {
	    holder.numberOfTyresAssociated.setVisibility(View.INVISIBLE);
	}
	return row;

    }

    /**
     * Holds views found once per inflated row, so rebinding a recycled row skips findViewById.
     */
    static class VehicleHolder {
	ImageView imgIcon;
	TextView profileCompletedPourcentage;
	TextView name;
	TextView engineSize;
	TextView issuedDate;
	TextView fuelType;
	TextView numberOfTyresAssociated;
    }

    /**
     * Add a vehicle into the adapter
     * 
     * @param aVehicle
     *            vehicle
     * @param position
     *            position
     */
    public void addVehicle(Vehicle aVehicle, int position) {
	// A null vehicle is not inserted, but the list still redraws; position must be between 0 and
	// the current size for List.add.
	if (aVehicle != null) {
	    data.add(position, aVehicle);
	}
	notifyDataSetChanged();

    }

    /**
     * Edit a vehicle into the adapter
     * 
     * @param aVehicle
     *            vehicle
     * @param position
     *            position
     */
    public void editVehicle(Vehicle aVehicle, int position) {
	// Positions at or past the end are ignored, and no redraw is triggered.
	if (data.size() > position) {
	    data.set(position, aVehicle);
	    notifyDataSetChanged();
	}

    }

    /**
     * Add a list of vehicles into the adapter
     * 
     * @param vehicles
     *            vehicles list
     */
    public void setVehicles(List<Vehicle> vehicles) {
	// Replaces the contents in place, keeping the list object shared with ArrayAdapter.
	data.clear();
	data.addAll(vehicles);
	notifyDataSetChanged();

    }

}
