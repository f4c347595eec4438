/*
 * Shows the address and category color of one saved favorite point of interest. newInstance stores
 * the POI in the fragment's arguments, onCreate reads it back, and onActivityCreated fills the
 * inflated row. That row shows the location as address and city lines, and a background color
 * picked from the favorite type. The calls follow the fragment lifecycle in that order.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

public class AddressDetailFragment extends Fragment {

	/* CONSTANTS */
	private static final String TAG = AddressDetailFragment.class.getSimpleName();

	/* MODEL VARIABLES */
	private APIFavoritePOI apiFavoritePOI;

	/* INITIALIZERS */
	public static AddressDetailFragment newInstance(APIFavoritePOI apiFavoritePOI) {
		// The POI goes under the "address" key, the same key onCreate reads, so the framework can
		// rebuild the fragment from its arguments alone.
		AddressDetailFragment addNewFavoriteFragment = new AddressDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("address", apiFavoritePOI);
		addNewFavoriteFragment.setArguments(bundle);
		return addNewFavoriteFragment;
	}

	/* LIFE CYCLE */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on arguments set by newInstance; a fragment constructed directly has no
		// arguments bundle to read from.
		apiFavoritePOI = (APIFavoritePOI) getArguments().getParcelable("address");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.list_item_folder_content_adress, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);			

		TextView adressPoi = (TextView) getView().findViewById(R.id.adress);
		FrameLayout categoryPoi = (FrameLayout) getView().findViewById(R.id.poi_category);
		ImageView menu = (ImageView) getView().findViewById(R.id.poi_menu);
		// The reused row layout has a menu icon that this detail view does not use, so it is taken
		// out of layout entirely.
		menu.setVisibility(View.GONE);

		APIFavoriteLocation loc = apiFavoritePOI.getLocation();
		// With no location the text is explicitly emptied rather than left as whatever the layout
		// holds.
		if (loc != null) {
			String city = loc.getCityAddressLine();
			String address = loc.getAddressLine();
			String formatedAddressPoi = getAdressFormat(address, ",\n", city);
			adressPoi.setText(formatedAddressPoi);
		} else {
			adressPoi.setText("");
		}
		


		String category = apiFavoritePOI.getFavoriteType();
		ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
		// The favorite type is turned into a drawable or color resource id that tints the category
		// strip.
		int colorid = colorFromPoiType.getColorID(category);
		categoryPoi.setBackgroundResource(colorid);

	}

	/**
	 * The separator is added only when both parts are non-empty: ("1 Main St", ",\n", "Lyon")
	 * gives "1 Main St,\nLyon", (null, sep, "Lyon") gives "Lyon", ("1 Main St", sep, "") gives "1
	 * Main St", and null for both gives "".
	 */
	protected String getAdressFormat(String address, String separate, String city) {
		StringBuilder formatedAddress;
		if (address == null || address.length() <= 0) {
			formatedAddress = new StringBuilder("");
		} else {
			formatedAddress = new StringBuilder(address);
			if (address != null && address.length() != 0 && city != null && city.length() != 0) {
				formatedAddress.append(separate);
			}
		}
		if (city != null) {
			formatedAddress.append(city);
		}
		return formatedAddress.toString();
	}


	/* OVERRIDES */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
