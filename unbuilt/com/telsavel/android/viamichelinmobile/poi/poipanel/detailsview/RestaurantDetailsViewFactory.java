/*
 * Fills the point-of-interest panel with a restaurant card and handles its buttons. showDetails
 * stores the details and the panel's context in fields, inflates the layout into the panel, sets
 * the name, guide year, price range and a rating image, and registers this object as the click
 * listener. onClick later reads those same fields, so showDetails must run before any click is
 * handled. The details and booking buttons open either a restaurant app through a custom URI or a
 * link screen built by the base class.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.poi.poipanel.PoiPanelView;

import java.util.Locale;

public class RestaurantDetailsViewFactory extends AbstractMPMDetailsFactory<RestaurantDetails> implements View.OnClickListener{
	/**
	 * Star image names are this prefix plus the star count, so 2 stars looks up resto_star_2.
	 */
	public static final String PREFIX = "resto_star_";
	public static final String RESTO_BIB = "resto_bib";
	public static final String RESTO_PLATE = "resto_plate";
	private static final String MICHELIN_RESTAURANT_URI = "com.telsavel.android.gm21://restosearch?id=";
	private static final String MICHELIN_RESTAURANT_URL_FR = "http://restaurant.michelin.fr/restaurant/p/v/n/";
	private static final String MICHELIN_RESTAURANT_URL_DE = "http://restaurant.michelin.de/restaurant/p/v/n/";
	private RestaurantDetails details;
	private Context context;

	@SuppressWarnings("deprecation")
	@Override
	public void showDetails(RestaurantDetails details, PoiPanelView poiPanelView) {
		if(details != null){
			try {
				this.details = details;
				this.context = poiPanelView.getContext();
				// Old content is removed first because inflate with a root attaches the new layout
				// to the panel and returns the panel itself, so the lookups below search the new
				// card.
				poiPanelView.removeAllViews();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.poi_panel_restaurant, poiPanelView);
				TextView restaurantName = (TextView)view.findViewById(R.id.restaurant_name);
				if (restaurantName != null) {
					restaurantName.setText(details.getName());
				}
				ImageView restaurantStars = (ImageView)view.findViewById(R.id.restaurant_stars);
				TextView restaurantGuide = (TextView)view.findViewById(R.id.guide_title);
				TextView restaurantPrice = (TextView)view.findViewById(R.id.restaurant_price);

				view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				View restaurantDetails = view.findViewById(R.id.restaurant_details);
				if(restaurantDetails != null){
					restaurantDetails.setVisibility(View.VISIBLE);
				}
				View saveAddress = view.findViewById(R.id.save_address);
				if(saveAddress != null){
					saveAddress.setOnClickListener(this);
				}
				View showDetails = view.findViewById(R.id.show_details);
				if(showDetails != null){
					showDetails.setOnClickListener(this);
				}
				View bookingButton = view.findViewById(R.id.booking);
				if(bookingButton != null){
					bookingButton.setOnClickListener(this);
				}
				View launchItineraryButton = view.findViewById(R.id.launch_itinerary);
				if(launchItineraryButton != null){
					launchItineraryButton.setOnClickListener(this);
				}
				if(restaurantGuide != null){
					String guideLayout = context.getString(R.string.poi_panel_restaurant_guide_millesime);
					guideLayout = String.format(guideLayout, details.getMillesime());
					restaurantGuide.setText(guideLayout);
				}
				if(restaurantPrice != null){
					String priceLayout = context.getString(R.string.poi_panel_restaurant_price);
					// The minimum is shown as a bare integer and the maximum with the currency
					// symbol; with 30.0, 85.9 and a euro currency the arguments are 30 and 85€,
					// since intValue truncates.
					priceLayout = String.format(priceLayout,getPrice(details.getMinimumPrice(), false),getPrice(details.getMaximumPrice(), true));
					restaurantPrice.setText(priceLayout);
				}
				if(restaurantStars != null){
					restaurantStars.setImageResource(getStarsNumber(context, details));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Despite the parameter name, this is called for both ends of the range; keepCurrency appends
	 * the symbol of the currency read from the details field, not from a parameter.
	 */
	private String getPrice(Double minimumPrice, boolean keepCurrency) {
		String formatedPrice;
		if(keepCurrency){
			formatedPrice = String.valueOf(minimumPrice.intValue()) + details.getCurrency().getSymbol();	
		}
		else{
			formatedPrice = String.valueOf(minimumPrice.intValue());
		}
		return formatedPrice;
	}

	/**
	 * Picks a drawable by priority: stars first, then a bib gourmand flag equal to 1, then a plate
	 * flag equal to 1. getIdentifier returns 0 when no resource has that name, and 0 is also
	 * returned when no branch applies.
	 */
	private int getStarsNumber(Context context, RestaurantDetails details) {
		int id = 0;
		if(details.getStars() > 0){
			id = context.getResources().getIdentifier("drawable/" + PREFIX + String.valueOf(details.getStars()), null, context.getPackageName());	
		}else if(details.isBibGourmand() == 1){
			id = context.getResources().getIdentifier("drawable/" + RESTO_BIB, null, context.getPackageName());	
		}else if(details.getPlate() == 1){
			id = context.getResources().getIdentifier("drawable/" + RESTO_PLATE, null, context.getPackageName());	
		}
		return id;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// Uses the context and details stored by the last showDetails call.
			case R.id.save_address:
				postAddAddressToFavoriteEvent(context, details);
				break;
			case R.id.show_details:
				VMMStatisticsHelper.detailsClicked(details);
				loadRestaurantDetails();
				break;
			case R.id.launch_itinerary:
				postLaunchItineraryEvent(details);
				break;
			// Booking logs its own statistic but opens the same destination as show details.
			case R.id.booking:
				VMMStatisticsHelper.bookingClicked(details);
				loadRestaurantDetails();
				break;
			}
		} 
		catch (Exception e) {
		}
	}

	// French or German restaurants open in the restaurant app for French or German users; otherwise, or on failure, the web page is shown
	private void loadRestaurantDetails() {
		try {
			// The app link is used only when both the device language and the restaurant country
			// match; the country is compared with ISO 3166 alpha-3 codes, so a restaurant in FRA
			// opens the app for a French or German speaker.
			if (isGermanOrFrenchLocale() && 
					(details.getCountry().compareToIgnoreCase(Locale.FRANCE.getISO3Country()) == 0
					|| details.getCountry().compareToIgnoreCase(Locale.GERMANY.getISO3Country()) == 0)
					) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MICHELIN_RESTAURANT_URI+ details.getId()));
				context.startActivity(myIntent);
				return;
			}
		} catch (Exception e) {
		}
		loadRestaurantDetailsLinkScreen();
	}

	private boolean isGermanOrFrenchLocale(){
		// Compares only the language part, so fr_CA or de_AT also qualify.
		return (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.FRENCH.getLanguage())==0
				|| Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.GERMAN.getLanguage())==0) ;
	}

	private void loadRestaurantDetailsLinkScreen() {
		// The category string restaurant is passed to the base class URL builder.
		String webUrlPoi = getWebUrl(details, "restaurant");			
		loadLinkScreen(details.getId(), webUrlPoi);
	}
}
