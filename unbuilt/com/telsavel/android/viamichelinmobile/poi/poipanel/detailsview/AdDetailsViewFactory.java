/*
 * Fills the POI panel with an advertised place's name and address and handles its three action
 * buttons. showDetails replaces the panel content, stores the details and context, and registers
 * itself as click listener. onClick later uses those stored values to post favourite, details-link
 * or itinerary events through the base class.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class AdDetailsViewFactory extends AbstractMPMDetailsFactory<AdInMapDetails> implements View.OnClickListener {

	/**
	 * Both fields hold the values from the last non-null showDetails call and are read by onClick.
	 */
	private Context context;
	private AdInMapDetails details;

	@Override
	public void showDetails(AdInMapDetails adSponsoredDetails, PoiPanelView poiPanelView) {
		if (adSponsoredDetails != null) {
		    try {
                details = adSponsoredDetails;
                context = poiPanelView.getContext();

                // Clearing first keeps earlier panel content from stacking under the new layout.
                poiPanelView.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a non-null root, the layout is attached to the panel and the panel itself
                // is returned, so the lookups below search the whole panel.
                View view = inflater.inflate(R.layout.poi_panel_ad, poiPanelView);

                TextView name = (TextView) view.findViewById(R.id.ad_name);
                // Views are null-checked, so a layout without a given id is skipped instead of
                // failing.
                if (name != null) {
                    name.setText(adSponsoredDetails.getName());
                }

                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                TextView txtAddress = (TextView) view.findViewById(R.id.ad_address);
                View viewDetails = view.findViewById(R.id.ad_details);
                View viewSaveAddress = view.findViewById(R.id.save_address);
                View viewShowDetails = view.findViewById(R.id.show_details);
                View viewIti = view.findViewById(R.id.launch_itinerary);

                if (txtAddress != null) {
                    txtAddress.setText(getAddress(adSponsoredDetails));
                }
                if (viewDetails != null) {
                    viewDetails.setVisibility(View.VISIBLE);
                }
                if (viewSaveAddress != null) {
                    viewSaveAddress.setOnClickListener(this);
                }
                if (viewShowDetails != null) {
                    viewShowDetails.setOnClickListener(this);
                }
                if (viewIti != null) {
                    viewIti.setOnClickListener(this);
                }

            } catch (Exception e) {
            }

		}
	}

	/**
	 * Joins street and postal code with city, e.g. "S" and "C" give "S C". With only a street the
	 * result keeps a trailing space, and with neither it is empty.
	 */
	private String getAddress(AdInMapDetails adSponsoredDetails) {
		String fullAddr = "";
		String streetNumberAndName = adSponsoredDetails.getStreetNumberAndName();
		if (!TextUtils.isEmpty(streetNumberAndName)) {
			fullAddr += streetNumberAndName;
			fullAddr += " ";
		}
		if (!TextUtils.isEmpty(adSponsoredDetails.getPostalCodeWithCity())) {
			fullAddr += adSponsoredDetails.getPostalCodeWithCity();
		}

		return fullAddr;
	}

	@Override
	public void onClick(View view) {
	    try {
            switch (view.getId()) {
                case R.id.save_address:
                    postAddAddressToFavoriteEvent(context, details);
                    break;
                case R.id.show_details:
                    VMMStatisticsHelper.detailsClicked(details);
                    // The details link opens only if the ad has a non-empty web link, as
                    // loadLinkScreen checks.
                    loadLinkScreen(details.getId(), details.getWeb());
                    break;
                case R.id.launch_itinerary:
                    postLaunchItineraryEvent(details);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

}
