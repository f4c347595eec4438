/*
 * Shows one review in full: author, overall and four detail ratings, age, context, price per
 * person, good and bad points, and a link that opens the reviewed restaurant in another app. The
 * review and a context come in through the two-argument constructor, and all of the filling
 * happens in onCreateView. With the no-argument constructor the review stays null and the layout
 * is shown unfilled. The price is converted with the session's currency rates through
 * getPricePerPersonInCountryCurrency before it is displayed.
 */
package com.garvetor.account.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.account.model.Review;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.Currency;
import java.util.Locale;

public class MyReviewsDetailFragment extends Fragment{

	/**
	 * Review to display; only the two-argument constructor sets it.
	 */
	Review r;
	/**
	 * Context used for the anonymous label, the toasts and starting the linked activity.
	 */
	Context context;
	String currency;

	public MyReviewsDetailFragment() {

	}

	public static Fragment newInstance(Review r, Context ctx) {
		return new MyReviewsDetailFragment(r, ctx);
	}

	public MyReviewsDetailFragment(Review r, Context ctx) {
		this.r = r;
		this.context = ctx;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		/* reviews layout */
		View rootView = inflater.inflate(R.layout.reviews_detail_layout, container, false);
		TextView reviews_name = (TextView) rootView.findViewById(R.id.reviews_name);
		RatingBar avis_rating_bar = (RatingBar) rootView.findViewById(R.id.avis_rating_bar);
		TextView reviews_date = (TextView) rootView.findViewById(R.id.reviews_date);
		TextView reviews_ctx_text = (TextView) rootView.findViewById(R.id.reviews_ctx_text);
		TextView reviews_price_text = (TextView) rootView.findViewById(R.id.reviews_price_text);
		RatingBar rating_bar1 = (RatingBar) rootView.findViewById(R.id.rating_bar1);
		RatingBar rating_bar2 = (RatingBar) rootView.findViewById(R.id.rating_bar2);
		RatingBar rating_bar3 = (RatingBar) rootView.findViewById(R.id.rating_bar3);
		RatingBar rating_bar4 = (RatingBar) rootView.findViewById(R.id.rating_bar4);
		
		
		LinearLayout goodpoints_layout = (LinearLayout) rootView.findViewById(R.id.goodpoints_layout);
		TextView textGoodPoints = (TextView) rootView.findViewById(R.id.textGoodPoints);
		LinearLayout badpoints_layout = (LinearLayout) rootView.findViewById(R.id.badpoints_layout);
		TextView textBadPoints = (TextView) rootView.findViewById(R.id.textBadPoints);

		LinearLayout linkRestApp = (LinearLayout) rootView.findViewById(R.id.linkReviewApp);
        
		// Every view below is filled only when a review was given.
		if (r != null) {
			
			// A null or empty pseudonym shows the localized anonymous label instead.
			if (r.ownerProfile.pseudo != null && !r.ownerProfile.pseudo.equals("")) {
				reviews_name.setText(r.ownerProfile.pseudo);
			} else {
				reviews_name.setText(context.getString(R.string.mcm_anonymous));
			}
			
			avis_rating_bar.setRating(r.rating);
			// The date text is the resource format string filled with how long ago the review was
			// created, as computed by DateUtils from its creation value.
			reviews_date.setText(String.format(getActivity().getResources().getString(R.string.mcm_il_y_a), DateUtils.getDateDiffFromTodayString(r.creation, getActivity())));

			// context
			if (r.contextParticipant != null && r.contextParticipant.length() > 0) {
				try {
					// The context value becomes a string resource name by prefixing mcm_.
					// getIdentifier returns 0 when no such resource exists, getString then throws
					// NotFoundException, and the text falls back to empty.
					int string_id = getActivity().getResources().getIdentifier("mcm_" + r.contextParticipant, "string", getActivity().getApplicationInfo().packageName);
					reviews_ctx_text.setText(getActivity().getResources().getString(string_id));
				} catch (Resources.NotFoundException e) {
					reviews_ctx_text.setText("");
				}
			} else {
				reviews_ctx_text.setText("");
			}

			
			// price per person
			if (r.pricePerPerson != 0) {
				// The target currency comes from the device's default locale, not from the review.
				Currency currency = Currency.getInstance(Locale.getDefault());
				String lsCurrency = currency.getSymbol();
				double lRealPricePerPerson = getPricePerPersonInCountryCurrency(r.pricePerPerson, currency.getCurrencyCode());
				
				// An unchanged price (no rate list, no matching code, or a rate of exactly 1) is
				// shown with the euro sign, and a converted one with the locale's symbol. The int
				// cast truncates: a price of 25 at a rate of 1.1 gives 27.5, shown as 27 followed
				// by the locale symbol.
				if (lRealPricePerPerson == r.pricePerPerson) {
					reviews_price_text.setText(((int) lRealPricePerPerson) + " " + '\u20AC');
				}
				else {
					reviews_price_text.setText(((int) lRealPricePerPerson) + " " + lsCurrency );
				}
			}
			else{
				// A price of zero counts as not given and is shown as a dash.
				reviews_price_text.setText("-");
			}
			
			//rating
			rating_bar1.setRating(r.rating1);
			rating_bar2.setRating(r.rating2);
			rating_bar3.setRating(r.rating3);
			rating_bar4.setRating(r.rating4);
			
			
			
			// good points
			if (r.goodPoints != null && !r.goodPoints.equals("")) {
				goodpoints_layout.setVisibility(View.VISIBLE);
				
				// The text is wrapped in quote marks padded with non-breaking spaces, so each mark
				// stays on the same line as the words next to it.
				textGoodPoints.setText("\"\u00a0"+ r.goodPoints + "\u00a0\"");
			}
			else {
				goodpoints_layout.setVisibility(View.GONE);
			}
			
			// bad points
			if (r.badPoints != null && !r.badPoints.equals("")) {
				badpoints_layout.setVisibility(View.VISIBLE);
				
				textBadPoints.setText("\"\u00a0"+ r.badPoints + "\u00a0\"");
			}
			else {
				badpoints_layout.setVisibility(View.GONE);
			}
			
			// app's name
			if (r.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString())) {
				// Only restaurant reviews get the app label and a click handler on the link.
				TextView appName_txt = (TextView) rootView.findViewById(R.id.review_detail_app);
				displayLinkAppName(appName_txt);
				
				// redirection to restaurant's app
				linkRestApp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The jump needs both the review's refId and a non-empty current package
						// name from the session; without either, a toast says the target can't be
						// reached.
						if (r.refId != null && SessionHelper.getInstance().getCurrentPackageName() != null && SessionHelper.getInstance().getCurrentPackageName().length() > 0) {
							try {
								Intent lIntent = new Intent();
								if (r.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString())) {
									// The explicit intent names its class by appending
									// .MRO_PoiDataSheetActivity to the session's package name and
									// passes refId as POI_ID. If no such activity is installed,
									// startActivity throws ActivityNotFoundException and the same
									// toast is shown.
									lIntent.setClassName(getActivity(), SessionHelper.getInstance().getCurrentPackageName().toString() + ".MRO_PoiDataSheetActivity");
									lIntent.putExtra("POI_ID", r.refId);
								}
								context.startActivity(lIntent);
							} catch (ActivityNotFoundException activityEx) {
								Toast.makeText(context, getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(context, getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			else {
				// INVISIBLE hides the link but keeps its space in the layout.
				linkRestApp.setVisibility(View.INVISIBLE);
			}
		}

		return rootView;
	}

	private void displayLinkAppName(TextView appName_txt) {
		// Sets the label to the type's own string for the five listed types; any other type leaves
		// the layout's text as it was.
		if (r.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString())) {
			appName_txt.setText(APIFavoriteItem.ItemType.RESTAURANT.toString());
		}
		else if (r.poi.type.equals(APIFavoriteItem.ItemType.HOTEL.toString())) {
			appName_txt.setText(APIFavoriteItem.ItemType.HOTEL.toString());
		}
		else if (r.poi.type.equals(APIFavoriteItem.ItemType.TOURISM.toString())) {
			appName_txt.setText(APIFavoriteItem.ItemType.TOURISM.toString());
		}
		else if (r.poi.type.equals(APIFavoriteItem.ItemType.DESTINATION.toString())) {
			appName_txt.setText(APIFavoriteItem.ItemType.DESTINATION.toString());
		}
		else if (r.poi.type.equals(APIFavoriteItem.ItemType.ITI.toString())) {
			appName_txt.setText(APIFavoriteItem.ItemType.ITI.toString());
		}
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	}

	@Override
	public void onAttach(Activity mainFragmentActivity) {
		super.onAttach(mainFragmentActivity);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	
	/**
	 * Walks the session's rates and returns the price times the rate of the first entry whose
	 * currency code matches lsCurrency. With no rate list or no matching code, the price comes
	 * back unchanged. Example: 20 at a rate of 1.5 returns 30.0.
	 */
	public double getPricePerPersonInCountryCurrency(float p_fPricePerPerson, String lsCurrency) {
		// Convert the price per person into the currency country of the user
		if (SessionHelper.getInstance().getCurrencyRates() != null) {
			for (CurrencyRates c : SessionHelper.getInstance().getCurrencyRates()) {
				if (c.getCurrencyCode().equals(lsCurrency)) {
					// Rates are stored as strings, so a malformed one makes parseFloat throw
					// NumberFormatException to the caller.
					float lfRate = Float.parseFloat(c.getCurrencyRates());
					return p_fPricePerPerson * lfRate * 100 / 100;
				}
			}
		}
		else {
			return p_fPricePerPerson;	
		}
		return p_fPricePerPerson;	
	}
}
