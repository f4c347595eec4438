/*
 * Fills the POI panel with a gas station's name and chain and wires the favourite and itinerary
 * buttons. showDetails stores the details and context, and onClick later passes them to the
 * base-class helpers, which post the matching bus events.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.gasstation.GasStationsDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class GasDetailsViewFactory extends AbstractMPMDetailsFactory<GasStationsDetails> implements View.OnClickListener {

    private Context context;
    private GasStationsDetails details;

    @Override
    public void showDetails(GasStationsDetails pManagedPoi, PoiPanelView poiPanelView) {
        // The details field is replaced before the null check, even by null, while context keeps
        // its earlier value in that case.
        details = pManagedPoi;
        if (details != null) {
            try {
                context = poiPanelView.getContext();

                poiPanelView.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating into the panel attaches the layout and returns the panel, so the
                // lookups search the panel.
                View view = inflater.inflate(R.layout.poi_panel_gas, poiPanelView);
                TextView name = (TextView) view.findViewById(R.id.gas_name);
                if (name != null) {
                    name.setText(pManagedPoi.getName());
                }
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                TextView txtChain = (TextView) view.findViewById(R.id.gas_chain);
                View viewSaveAddress = view.findViewById(R.id.save_address);
                View viewDetails = view.findViewById(R.id.gas_details);
                View viewIti = view.findViewById(R.id.launch_itinerary);

                if (viewDetails != null) {
                    viewDetails.setVisibility(View.VISIBLE);
                }
                // Buttons are wired only when they are present in the layout.
                if (viewSaveAddress != null) {
                    viewSaveAddress.setOnClickListener(this);
                }
                if (viewIti != null) {
                    viewIti.setOnClickListener(this);
                }
                // The chain line is shown through a format string resource only when a chain is
                // known; otherwise INVISIBLE hides it but keeps its space in the layout.
                if (txtChain != null) {
                    String chain = pManagedPoi.getChain();
                    if (!TextUtils.isEmpty(chain)) {
                        txtChain.setVisibility(View.VISIBLE);
                        txtChain.setText(String.format(context.getString(R.string.poi_panel_gas_chain), chain));
                    }
                    else {
                        txtChain.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onClick(View view) {
        try {
            // showDetails registers this listener on the favourite and itinerary buttons, so those
            // two cases carry the actions.
            switch (view.getId()) {
                case R.id.show_details:
                case R.id.booking:
                    Snackbar.make(view, "Will be done later ....", Snackbar.LENGTH_SHORT).show();
                    break;
                // Uses the context and details stored by the last showDetails call.
                case R.id.save_address:
                    postAddAddressToFavoriteEvent(context, details);
                    break;
                case R.id.launch_itinerary:
                    postLaunchItineraryEvent(details);
                    break;
            }
        } catch (Exception pE) {
        }
    }

}
