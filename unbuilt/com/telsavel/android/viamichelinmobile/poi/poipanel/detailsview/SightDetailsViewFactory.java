/*
 * Fills the panel with a tourist-sight card showing a name and a star image, and handles clicks on
 * the panel's buttons. showDetails keeps the details and context in fields that onClick reads
 * later, so it must run first. The details button builds a tourism web URL through the base class
 * and opens the link screen.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.sight.SightDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

public class SightDetailsViewFactory extends AbstractMPMDetailsFactory<SightDetails> implements View.OnClickListener{
	/**
	 * Image names are this prefix plus the star count, so 0 stars looks up sight_star_0.
	 */
	public static final String PREFIX = "sight_star_";
	private SightDetails details;
	private Context context;

	@SuppressWarnings("deprecation")
	@Override
	public void showDetails(SightDetails details, PoiPanelView poiPanelView) {
		if (details != null) {
			try {
				this.details = details;
				this.context = poiPanelView.getContext();
				poiPanelView.removeAllViews();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.poi_panel_sight, poiPanelView);
				TextView sightName = (TextView)view.findViewById(R.id.sight_name);
				if (sightName != null) {
					sightName.setText(details.getName());
				}
				ImageView sightStars = (ImageView)view.findViewById(R.id.sight_stars);
				// The data is already loaded here, so the layout's progress bar is hidden and the
				// details block revealed.
				view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				View sightDetails = view.findViewById(R.id.sight_details);
				if(sightDetails != null){
					sightDetails.setVisibility(View.VISIBLE);
				}
				View saveAddress = view.findViewById(R.id.save_address);
				if(saveAddress != null){
					saveAddress.setOnClickListener(this);
				}
				View showDetails = view.findViewById(R.id.show_details);
				if(showDetails != null){
					showDetails.setOnClickListener(this);
				}
				// The booking button gets this listener, but onClick has no booking case, so its
				// clicks do nothing.
				View bookingButton = view.findViewById(R.id.booking);
				if(bookingButton != null){
					bookingButton.setOnClickListener(this);
				}
				View launchItineraryButton = view.findViewById(R.id.launch_itinerary);
				if(launchItineraryButton != null){
					launchItineraryButton.setOnClickListener(this);
				}
				if(sightStars != null){
					sightStars.setImageResource(getStarsNumber(context, details));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * There is no fallback as in the restaurant version; if the named drawable does not exist,
	 * getIdentifier yields 0.
	 */
	private int getStarsNumber(Context context, SightDetails details) {
		return context.getResources().getIdentifier("drawable/" + PREFIX + String.valueOf(details.getStars()), null, context.getPackageName());
	}

	@Override
	public void onClick(View v) {
		try {
			// Dispatches on the view id; ids without a case are ignored, and any exception is
			// swallowed.
			switch (v.getId()) {
			case R.id.save_address:
				postAddAddressToFavoriteEvent(context, details);
				break;
			case R.id.show_details:
				VMMStatisticsHelper.detailsClicked(details);
				// The category string tourism selects the URL built by the base class.
				String webUrlPoi = getWebUrl(details, "tourism");
				loadLinkScreen(details.getId(), webUrlPoi);
				break;
			case R.id.launch_itinerary:
				postLaunchItineraryEvent(details);
				break;
			}
		} 
		catch (Exception e) {
		}
	}
}
