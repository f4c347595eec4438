package com.telsavel.android.libmymichelinaccount.fragment;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.Currency;

/**
 * Fragment representing the Poi Item
 * <ul>
 * <li>APIPoiDetail for a RESTAURANT</li>
 * <li>APIPoiDetail for a TOURISM</li>
 * <li>APIPoiDetail for a HOTEL</li>
 * </ul>
 * 
 * @see Fragment
 */
public class PoiDetailFragment extends Fragment {
    /** default TAG */
    private static final String TAG = PoiDetailFragment.class.getSimpleName();
    /** SaveInstance key */
    private static final String SAVE_INSTANCE_POI_KEY = "poi";
    /** TYPE HOTEL */
    private static final String HOTEL = "HOTEL";
    /** TYPE RESTAURANTS */
    private static final String RESTAURANTS = "RESTAURANT";
    /** TYPE TOURISM */
    private static final String TOURISM = "TOURISM";
    /** Poi displayed by this fragment */
    private APIPoi poi;

    /**
     * Set the poi on the fragment arguments
     * 
     * @param poi
     *            One represent a tourism, a restaurant or a hotel
     * @return Fragment with arguments
     */
    public static PoiDetailFragment newInstance(APIPoi poi) {
	PoiDetailFragment poiFragment = new PoiDetailFragment();
	Bundle bundle = new Bundle();
	// Same key as SAVE_INSTANCE_POI_KEY, so arguments and saved state are read the same way.
	bundle.putParcelable("poi", poi);
	poiFragment.setArguments(bundle);
	return poiFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// On first creation the poi comes from the arguments. After recreation it comes from the state
	// written by onSaveInstanceState.
	if (savedInstanceState == null) {
	    // read the poi from the arguments
	    poi = getArguments().getParcelable("poi");
	} else {
	    // restore from saved instance
	    this.restoreFromSavedInstance(savedInstanceState);
	}

	// init layout
	init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View myFragmentView = inflater.inflate(R.layout.list_item_content_restaurant, container, false);

	return myFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    /**
     * Display the information according to the type : RESTAURANTS or TOURISM
     */
    private void init() {
        /** Name of the POI */
	TextView name = (TextView) getView().findViewById(R.id.tv_name);
        /** Address of the POI */
	TextView adress = (TextView) getView().findViewById(R.id.tv_info2);
        /** Distinctions of the POI */
	ImageView distinctions = (ImageView) getView().findViewById(R.id.img_distinctions);
	/** Number of reviews of the POI */
	TextView reviews_nb = (TextView) getView().findViewById(R.id.tv_date);
	/** POI cuisines and price (if exists) */
	TextView favorites_infos = (TextView) getView().findViewById(R.id.tv_info1);
	/** Star rating bar with his rating */
	RatingBar rating = (RatingBar) getView().findViewById(R.id.rating_bar);

	/** Rectangle category of POI */
	FrameLayout categoryPoi = (FrameLayout) getView().findViewById(R.id.poi_category);
	/** set to hide rating bar */
	RelativeLayout ratingBarLayout = (RelativeLayout) getView().findViewById(R.id.rating_barLayout);
	/** Menu button of POI */
	ImageView menu = (ImageView) getView().findViewById(R.id.poi_menu);
	// This detail view never shows the menu button.
	menu.setVisibility(View.GONE);

	if (poi != null) {
	    // set title
	    name.setText(poi.getName());

	    // set address: address + " " + city
	    String addressLine = poi.getAddress();
	    String cityAddressLine = poi.getCity();
	    // Both parts are required: if either the address or the city is null or empty, the whole
	    // line is blank. Example: "1 rue X", " ", "Paris" gives "1 rue X Paris".
	    String formatedAddress = getAdressFormat(addressLine, " ", cityAddressLine);

	    adress.setText(formatedAddress);

	    // set category color
	    String category = poi.getType();
	    // Color indicator
	    ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
	    int colorId = colorFromPoiType.getColorID(category);
	    // Background colour resource chosen from the poi type string.
	    categoryPoi.setBackgroundResource(colorId);

	    // If rating bar exist SHOW IT
	    // update review number and average rating
	    // review number
	    if (poi.getNb_reviews() != -1 && getActivity() != null) {
		// is ok
		ratingBarLayout.setVisibility(View.VISIBLE);
		reviews_nb.setVisibility(View.VISIBLE);
		// -1 means no review count. The count selects the plural form and is also the format
		// argument, e.g. 12 gives the "many" form with 12.
		reviews_nb.setText(getActivity()
			.getResources()
			.getQuantityString(R.plurals.mcm_pois_list_avis, poi.getNb_reviews(),
				Integer.valueOf(poi.getNb_reviews())));

	    } else {
		reviews_nb.setVisibility(View.GONE);
		ratingBarLayout.setVisibility(View.INVISIBLE);
	    }

	    // average rating (rating bar)
	    if (poi.getAvg_rating() != -1) {
		// is ok
		ratingBarLayout.setVisibility(View.VISIBLE);
		// This block runs after the review block, so ratingBarLayout visibility follows the
		// average rating alone. INVISIBLE keeps the row's space.
		rating.setRating(poi.getAvg_rating());
		rating.setVisibility(View.VISIBLE);

	    } else {
		rating.setVisibility(View.GONE);
		ratingBarLayout.setVisibility(View.INVISIBLE);
	    }

	    // restaurant: speciality and price "x \u2022 y"
	    if (poi.getType().equals(PoiDetailFragment.RESTAURANTS)) {
		// Builds "Cuisine • price range"; either part may be missing.
		String poi_specialite_and_price = "";

		// Display distinction
		// Display Stars
		if (poi.getStars() == -1 && poi.getBib() != 1 || getActivity() == null) {
		    // && binds before ||, so this hides the image when there are neither stars nor bib, or
		    // when there is no activity.
		    distinctions.setVisibility(View.GONE);
		} else {
		    if (poi.getStars() > 0) {
			// Drawable name is built from the star count, e.g. 2 gives "pic_poilist_2etoiles".
			distinctions.setVisibility(View.VISIBLE);
			// set star image
			int starsId = getActivity()
				.getResources()
				.getIdentifier(
					"pic_poilist_" + poi.getStars() + "etoiles",
					"drawable",
					getActivity().getApplicationInfo().packageName);

			distinctions.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
				starsId));
		    } else {
			// hide
			distinctions.setVisibility(View.GONE);
		    }

		    // Display BIB
		    // BIB is optional
		    if (poi.getBib() == 1) {
			// Same ImageView as the stars, so the bib image replaces the star image when both
			// apply.
			distinctions.setVisibility(View.VISIBLE);
			distinctions.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.pic_poilist_bib));
		    }
		}
		// display cooking
		if (poi.getCooking_lib() != null && poi.getCooking_lib().length() > 0) {
		    // Capitalises the first letter and lowercases the rest, e.g. "ITALIENNE" gives
		    // "Italienne".
		    poi_specialite_and_price += (poi.getCooking_lib().substring(0, 1).toUpperCase() + poi
			    .getCooking_lib().substring(1).toLowerCase());
		}

		// display price if exists
		if (poi.getMin_price() != -1 && getActivity() != null) {
		    if (poi_specialite_and_price.length() > 0) {
			// The bullet separator is added only when a cuisine label precedes it.
			poi_specialite_and_price += (" " + '\u2022' + " ");
		    }
		    // Prices always carry the euro symbol. getSymbol() uses the default locale, so its
		    // text can vary. Example: 20 and 45 give "20€" and "45€" in the price format.
		    Currency currency = Currency.getInstance("EUR");
		    poi_specialite_and_price += String.format(getActivity().getResources().getString(
			    R.string.mcm_poislist_price), poi.getMin_price() + currency.getSymbol(), poi
			    .getMax_price() + currency.getSymbol());
		}
		// For restaurants the info line is always replaced, even by an empty string.
		favorites_infos.setText(poi_specialite_and_price);
	    }else if(poi.getType().equals(PoiDetailFragment.TOURISM)){
		// set category name
		if (poi.getCooking_lib() != null) {
		    // An unknown category name gives identifier 0, and setText(0) throws
		    // NotFoundException. It is swallowed and the text is left unchanged.
		    try {
			// tourism category label
			int tourismInfos = getActivity()
				.getResources()
				.getIdentifier("category_" + poi.getCooking_lib(), "string",
					getActivity().getApplicationInfo().packageName);
			favorites_infos.setText(tourismInfos);
		    } catch (Resources.NotFoundException e) {

		    }
		}

		// Tourism uses the green variant, e.g. 3 gives "pic_poilist_3_green_etoiles".
		if (poi.getStars() > 0) {
		    distinctions.setVisibility(View.VISIBLE);

		    try {
			// set star image
			int starsId = getActivity()
				.getResources()
				.getIdentifier(
					"pic_poilist_" + poi.getStars() + "_green_etoiles",
					"drawable",
					getActivity().getApplicationInfo().packageName);
			distinctions.setImageBitmap(BitmapFactory.decodeResource(getActivity()
				.getResources(), starsId));
		    } catch (Resources.NotFoundException e) {

		    }

		} else {
		    // hide
		    distinctions.setVisibility(View.GONE);
		}

	    }
	}
    }

    /**
     * Format the adress : address + separator + city
     * 
     * @param firstString
     *            address
     * @param separate
     *            separator
     * @param secondString
     *            city
     * @return address - separator - city
     */
    private String getAdressFormat(String firstString, String separate, String secondString) {
	// Returns "" unless both parts are non-empty.
	String result = "";
	if (firstString != null && firstString.length() != 0 && secondString != null
		&& secondString.length() != 0) {
	    StringBuilder formatedAddress = new StringBuilder(firstString);
	    formatedAddress.append(separate);
	    formatedAddress.append(secondString);
	    result = formatedAddress.toString();
	}

	return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	// save the poi in the bundle
	outState.putParcelable(SAVE_INSTANCE_POI_KEY, poi);
	// The poi is written under the key that restoreFromSavedInstance and onActivityCreated read.
	super.onSaveInstanceState(outState);
    }

    /**
     * Restore from a saved instance
     * 
     * @param savedInstance
     *            intance restored
     */
    private void restoreFromSavedInstance(Bundle savedInstance) {
	// restore poi from saved instance
	if (savedInstance != null) {
	    // Without the key, poi keeps its current value.
	    if (savedInstance.containsKey(SAVE_INSTANCE_POI_KEY)) {
		poi = savedInstance.getParcelable(SAVE_INSTANCE_POI_KEY);
	    }
	}
    }

}
