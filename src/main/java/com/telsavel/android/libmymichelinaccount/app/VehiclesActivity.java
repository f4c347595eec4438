package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.VehicleSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.VehiclesListFragment;
import com.telsavel.android.libmymichelinaccount.listener.ListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.ListItemLongClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.List;

/**
 * The vehicles of the account: the list (fetched from the account), a tap opens the vehicle's form (or an
 * empty form from the last row), a long tap deletes the vehicle once confirmed. The form's result adds or
 * updates the vehicle in the list.
 */
public class VehiclesActivity extends MMABaseFragmentActivity implements ListItemClickListener, ListItemLongClickListener {

	/** Result code of the vehicle form. */
	private static final int VEHICLE_FORM_RESULT = 9;

	private static final int VEHICLE_FORM_REQUEST = 1;

	private final VehicleSelector<APIVehicle> vehicleSelector = new VehicleSelector<APIVehicle>();

	private VehiclesListFragment listFragment;

	private int editedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.listView);
		setContentView(content);
		if (savedInstanceState == null) {
			listFragment = new VehiclesListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.listView, listFragment).commitNow();
		} else {
			listFragment = (VehiclesListFragment) getSupportFragmentManager().findFragmentById(R.id.listView);
		}
		vehicleSelector.requestVehicles(this, SessionHelper.getInstance().getAccount().getSignature(),
				new VehicleSelector.VehiclesRequestListener() {
					@Override
					public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
						listFragment.setVehicles(vehicles, false);
					}

					@Override
					public void onVehiclesRequestError(Exception exception) {
					}

					@Override
					public void onVehiclesRequestCancel() {
					}
				});
	}

	@Override
	public void onListItemClick(APIVehicle vehicle, int position) {
		editedPosition = position;
		Intent form = new Intent(this, VehicleFormActivity.class);
		if (vehicle != null) {
			form.putExtra("VEHICLE_DATA", vehicle);
		}
		startActivityForResult(form, VEHICLE_FORM_REQUEST);
	}

	@Override
	public void onLongClick(APIVehicle vehicle, final int position) {
		vehicleSelector.deleteVehicle(this, SessionHelper.getInstance().getAccount().getSignature(), vehicle,
				new VehicleSelector.VehiclesRequestListener() {
					@Override
					public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
						listFragment.deleteVehicle(position);
					}

					@Override
					public void onVehiclesRequestError(Exception exception) {
					}

					@Override
					public void onVehiclesRequestCancel() {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VEHICLE_FORM_REQUEST && resultCode == VEHICLE_FORM_RESULT && data != null) {
			if (data.hasExtra("NEW_VEHICLE")) {
				listFragment.addVehicle((APIVehicle) data.getParcelableExtra("NEW_VEHICLE"));
			} else if (data.hasExtra("EDITED_VEHICLE")) {
				listFragment.editVehicle((APIVehicle) data.getParcelableExtra("EDITED_VEHICLE"), editedPosition);
			}
		}
	}
}
