/*
 * Fills the POI panel with a parking's name and specific type and wires the favourite and
 * itinerary buttons. showDetails replaces the panel content and keeps the details and context.
 * onClick hands these to the base-class helpers, which post the favourite or route event.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.parking.ParkingDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class ParkingDetailsViewFactory extends AbstractMPMDetailsFactory<ParkingDetails> implements View.OnClickListener {

    /**
     * Set by showDetails and read by onClick; details is updated even when showDetails receives
     * null.
     */
    private Context context;
    private ParkingDetails details;
    public static final String PARKING_INDOOR = "PARKING COUVERT";

    @Override
    public void showDetails(ParkingDetails mpmPoiDetails, PoiPanelView poiPanelView) {
        details = mpmPoiDetails;
        if (details != null) {
            try {
                context = poiPanelView.getContext();
                poiPanelView.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The panel is passed as root, so the layout is attached to it and the returned
                // view is the panel.
                View view = inflater.inflate(R.layout.poi_panel_parking, poiPanelView);

                TextView name = (TextView) view.findViewById(R.id.parking_name);
                if (name != null) {
                    name.setText(details.getName());
                }

                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                TextView txtType = (TextView) view.findViewById(R.id.parking_specific_type);

                View viewSaveAddress = view.findViewById(R.id.save_address);
                View viewDetails = view.findViewById(R.id.parking_details);
                View viewIti = view.findViewById(R.id.launch_itinerary);

                if (viewDetails != null) {
                    viewDetails.setVisibility(View.VISIBLE);
                }

                if (viewSaveAddress != null) {
                    viewSaveAddress.setOnClickListener(this);
                }

                if (viewIti != null) {
                    viewIti.setOnClickListener(this);
                }

                // The type line is filled only when the layout contains it.
                if (txtType != null) {
                    txtType.setText(getSpecificType(details));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a null or empty type to "", so setText always receives a string and clears any text
     * from the layout.
     */
    private String getSpecificType(ParkingDetails mpmPoiDetails) {
        if (!TextUtils.isEmpty(mpmPoiDetails.getSpecificType())) {
            return mpmPoiDetails.getSpecificType();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        try {
            // Favourite and itinerary are the buttons that showDetails wires to this listener;
            // each one calls a base-class helper that records statistics and posts a bus event.
            switch (view.getId()) {
                case R.id.show_details:
                case R.id.booking:
                    Snackbar.make(view, "Will be done later ....", Snackbar.LENGTH_SHORT).show();
                    break;
                case R.id.save_address:
                    postAddAddressToFavoriteEvent(context, details);
                    break;
                case R.id.launch_itinerary:
                    postLaunchItineraryEvent(details);
                    break;
            }
        } catch (Exception e) {
        }
    }


}
