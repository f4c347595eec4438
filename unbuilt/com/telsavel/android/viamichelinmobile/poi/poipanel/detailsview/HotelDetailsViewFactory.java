/*
 * Fills a POI panel with a hotel's name, minimum price, star image and action buttons, and routes
 * taps on those buttons to statistics, link screens, favorite saving or itinerary events.
 * showDetails clears the panel, inflates the hotel layout into it, binds each view it finds and
 * registers this object as their click listener. onClick then works from the context and details
 * saved by the latest non-null showDetails. Failures while filling the panel are logged and can
 * leave it partly filled, while failures in onClick are swallowed.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

/**
 * Panel for hotels. The context and details from the last showDetails are kept for onClick.
 */
public class HotelDetailsViewFactory extends AbstractMPMDetailsFactory<HotelDetails> implements View.OnClickListener {

	private Context context;
	private HotelDetails details;

	/**
	 * The star count is appended to build a drawable name, e.g. 3 stars gives
	 * "drawable/hotel_star_3".
	 */
	public static final String PREFIX = "hotel_star_";

	@Override
	public void showDetails(HotelDetails hotelDetails, PoiPanelView poiPanelView) {
		// Null details leave the panel as it was.
		if (hotelDetails != null) {
		    try {
                // Set only for non-null input, so a null call keeps the previous hotel for later
                // clicks.
                details = hotelDetails;
                context = poiPanelView.getContext();

                // Clearing first makes the inflated layout replace the previous panel content
                // instead of being added after it.
                poiPanelView.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a non-null root, inflate attaches the layout to the panel and returns the
                // panel itself, so the lookups below search the whole panel.
                View view = inflater.inflate(R.layout.poi_panel_hotel, poiPanelView);

                // No null check: if the progress bar is missing, setup stops here and nothing
                // below is bound.
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                TextView name = (TextView) view.findViewById(R.id.hotel_name);
                if (name != null) {
                    name.setText(hotelDetails.getName());
                }

                TextView price = (TextView) view.findViewById(R.id.hotel_price);
                ImageView stars = (ImageView) view.findViewById(R.id.hotel_stars);

                View viewDetails = view.findViewById(R.id.hotel_details);
                if (viewDetails != null) {
                    viewDetails.setVisibility(View.VISIBLE);
                }
                View viewSaveAddress = view.findViewById(R.id.save_address);
                if (viewSaveAddress != null) {
                    viewSaveAddress.setOnClickListener(this);
                }
                // show_details and booking get listeners here, so their onClick cases can fire for
                // hotels.
                View viewShowDetails = view.findViewById(R.id.show_details);
                if (viewShowDetails != null) {
                    viewShowDetails.setOnClickListener(this);
                }
                View viewBooking = view.findViewById(R.id.booking);
                if (viewBooking != null) {
                    viewBooking.setOnClickListener(this);
                }
                View viewIti = view.findViewById(R.id.launch_itinerary);
                if (viewIti != null) {
                    viewIti.setOnClickListener(this);
                }
                if (price != null) {
                    // A nested try keeps a price failure, such as a null currency in getPriceMin
                    // or a bad format, from skipping the star image below.
                    try {
                        price.setText(String.format(context.getString(R.string.poi_panel_hotel_price),
                                                    getPriceMin(hotelDetails)));
                    } catch (Exception e) {
                        Log.w("HotelDetailsViewFactory", "Hotel price could not be shown", e);
                    }
                }
                if (stars != null) {
                    // A hotel with 4 stars looks up "drawable/hotel_star_4" in this app's package.
                    stars.setImageResource(getStarsNumber(context, hotelDetails));
                }
            } catch (Exception e) {
                Log.w("HotelDetailsViewFactory", "Hotel panel could not be filled", e);
            }
		}
	}

	private String getPriceMin(HotelDetails hotelDetails) {
		// The minimum price is truncated toward zero before the currency symbol is appended, e.g.
		// 89.9 becomes "89" followed by the symbol.
		return new Double(hotelDetails.getMinimumPrice()).intValue() + hotelDetails.getCurrency().getSymbol();
	}

	private int getStarsNumber(Context context, HotelDetails hotelDetails) {
		// getIdentifier returns 0 when no drawable with that name exists.
		return context.getResources().getIdentifier("drawable/" + PREFIX + hotelDetails.getStars(), null,
				context.getPackageName());
	}

	@Override
	public void onClick(View view) {
	    try {
            // Ids not listed here fall through the switch and do nothing.
            switch (view.getId()) {
                case R.id.show_details:
                    // The statistic is recorded before the link screen opens, so the event is
                    // logged even if loading the link then throws.
                    VMMStatisticsHelper.detailsClicked(details);
                    loadLinkScreen(details.getId(), details.getWeb());
                    break;
                // Opens the same link as show_details; only the statistic recorded differs.
                case R.id.booking:
                    VMMStatisticsHelper.bookingClicked(details);
                    loadLinkScreen(details.getId(), details.getWeb());
                    break;
                case R.id.save_address:
                    // Uses the context saved by showDetails, not the context of the clicked view.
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
