/*
 * Shows a paged list of the points of interest in one group handed over in the launching intent,
 * fetching them from a remote find-POI request in batches of at most 30. onCreate reads the group
 * and its total count, then requestPoiList asks for the next batch starting at the adapter's
 * current size, and onFinish appends the results and recomputes requestAgain. onScroll starts the
 * next batch only while the user is actively scrolling, the last row is visible and requestAgain
 * is true. Each row can expand to show the address and two buttons that open the itinerary screen
 * with the POI as departure or destination.
 */
package com.telsavel.android.viamichelinmobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontFindPoiRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.LocationStages;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.business.RichPoi;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends ComScoreListActivity implements AbsListView.OnScrollListener {
	/** Logger */
	private static final String TAG = PoiListActivity.class.getSimpleName();
	/**
	 * Intent extra key under which the launching screen passes the group Poi as a Parcelable.
	 */
	public static final String POI = "POI";
	/**
	 * Upper bound on rows asked for in one request.
	 */
	private static final int WANTED_POIS_NUMBER = 30;

	private PoiListAdapter mAdapter;
	private ProgressDialog progressDialog;

	private TextView totalPoiText;
	/**
	 * Gates paging in onScroll: cleared just before each request and recomputed from adapter size
	 * against mPoiCount when a batch arrives or the activity starts.
	 */
	private boolean requestAgain = true;
	/**
	 * True only during touch scrolling or flinging, so onScroll calls caused by layout or data
	 * changes do not trigger loading.
	 */
	private boolean isScrolling = false;

	private Poi mPoiGroup = null;
	/**
	 * Total number of POIs the group holds; stays 0 when no group is passed.
	 */
	private int mPoiCount = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.activity_poi_list);

		this.totalPoiText = (TextView) this.findViewById(R.id.totalPoiText);

		this.mAdapter = new PoiListAdapter(this);
		this.setListAdapter(this.mAdapter);

		final Intent intent = getIntent();
		if (intent != null) {
			this.mPoiGroup = intent.getParcelableExtra(POI);
			if (this.mPoiGroup != null) {
				this.mPoiCount = this.mPoiGroup.getGroupCount();
				// Initial value only; onStart runs after onCreate and recomputes the flag from the
				// adapter count.
				this.requestAgain = this.mPoiCount > WANTED_POIS_NUMBER;
			}
			// The first call starts at index 0 because the adapter is still empty.
			this.requestPoiList();
		}

		this.getListView().setOnScrollListener(this);

	}

	@Override
	protected void onStart() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStart");
		}
		super.onStart();

		// Recomputed on every start, including a return from the itinerary screen, so paging
		// resumes if rows remain.
		this.requestAgain = this.mAdapter.getCount() < this.mPoiCount;
		// The title follows the group's subclass; any other subclass keeps the default title.
		if (mPoiGroup != null) {
			if (mPoiGroup instanceof PoiHotel) {
				this.setTitle(R.string.hotels_list);
			} else if (mPoiGroup instanceof PoiRestaurant) {
				this.setTitle(R.string.restaurants_list);
			} else if (mPoiGroup instanceof PoiTourisme) {
				this.setTitle(R.string.sights_list);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onSaveInstanceState");
		}
		super.onSaveInstanceState(outState);
		// The dialog is dismissed and the reference dropped here; the request callbacks check for
		// null before dismissing.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean lcResult;
		switch (item.getItemId()) {
		// The Up button behaves like Back.
		case android.R.id.home:
			super.onBackPressed();
			lcResult = true;
			break;
		default:
			lcResult = super.onOptionsItemSelected(item);
			break;
		}
		return lcResult;
	}

	private void requestPoiList() {

		// Asks for the smaller of one batch and what remains, e.g. 45 in the group with 30 loaded
		// gives 15 POIs starting at index 30.
		int wantedPoisNumber = Math.min(WANTED_POIS_NUMBER, this.mPoiCount - this.mAdapter.getCount());
		int wantedIndex = this.mAdapter.getCount();

		// The header shows the group description while loading; onFinish replaces it with a
		// loaded-of-total text when more remain.
		this.totalPoiText.setText(this.mPoiGroup.getDescriptionText());

		// The provider builds the concrete POI subclass for each parsed record from its database
		// id; ids outside the three cases give null. Integer.parseInt throws NumberFormatException
		// on a non-numeric id.
		final APIFrontFindPoiRequest<APIFullPoi> request = new APIFrontFindPoiRequest<APIFullPoi>(new APIFrontPoiParser.APIFrontPoiParserProvider<APIFullPoi>() {
			@Override
			public APIFullPoi apiFullPoiForParser(APIFrontPoiParser<APIFullPoi> parser, String inPoiId, String inDatabaseId) {
				final APIFullPoi lcPoi;

				switch (Integer.parseInt(inDatabaseId)) {

				case 41101:
					lcPoi = new PoiHotel();
					break;
				case 41102:
					lcPoi = new PoiRestaurant();
					break;
				case 41104:
					lcPoi = new PoiTourisme();
					break;
				default:
					lcPoi = null;
				}

				if (lcPoi != null) {
					lcPoi.setDatabaseId(inDatabaseId);
				}

				return lcPoi;
			}
		}, this.mPoiGroup.getLongitude(), this.mPoiGroup.getLatitude(), this.mPoiGroup.getProductId(), wantedPoisNumber, -1, wantedIndex);

		// An indeterminate, cancelable dialog; cancelling it aborts the request.
		this.progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_in_progress), true);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(final DialogInterface dialog) {
				request.abort();
			}
		});
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFullPoi>>() {

			@Override
			public void onFinish(APIRequest<List<APIFullPoi>> inRequest, List<APIFullPoi> responseObject) {
				if (PoiListActivity.this.progressDialog != null) {
					PoiListActivity.this.progressDialog.dismiss();
				}
				// Results are appended in arrival order, so rows keep the paging order given by
				// the start index.
				PoiListActivity.this.mAdapter.getPois().addAll(responseObject);
				// E.g. 30 of 45 loaded gives true and the header reads as a progress count; 45 of
				// 45 gives false and the description stays.
				PoiListActivity.this.requestAgain = PoiListActivity.this.mAdapter.getCount() < PoiListActivity.this.mPoiCount;
				if (PoiListActivity.this.requestAgain) {
					PoiListActivity.this.totalPoiText.setText(getString(R.string.poi_group_load_more_pull, PoiListActivity.this.mAdapter.getCount(), PoiListActivity.this.mPoiCount));
				}
				// Tells the ListView to rebind its rows with the new data.
				PoiListActivity.this.mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(APIRequest<List<APIFullPoi>> inRequest, Exception exception) {
				if (PoiListActivity.this.progressDialog != null) {
					PoiListActivity.this.progressDialog.dismiss();
				}
				// requestAgain stays false here, so scrolling does not retry; only onStart sets it
				// again.
				TelsaVelMobileApplication.displayNetworkError(PoiListActivity.this, exception);
			}

			@Override
			public void onCancel(APIRequest<List<APIFullPoi>> inRequest) {
				if (PoiListActivity.this.progressDialog != null) {
					PoiListActivity.this.progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any other state, such as idle, clears the flag.
		this.isScrolling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end of the list; the totalItemCount check
		// keeps an empty list from matching.
		final boolean loadMore = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
		if (loadMore && this.requestAgain && this.isScrolling) {
			// Both flags are cleared before requesting so further onScroll calls during the same
			// gesture or while the request runs do not start a duplicate request.
			this.requestAgain = false;
			this.isScrolling = false;
			this.requestPoiList();
		}
	}

	/**
	 * Holds the loaded POIs in fetch order and tracks at most one expanded row by its position.
	 */
	private class PoiListAdapter extends BaseAdapter {
		private final List<APIFullPoi> pois = new ArrayList<APIFullPoi>();
		/**
		 * Position of the expanded row, or -1 when none is expanded.
		 */
		private int expandedViewPoi = -1;

		private final Context context;
		private final LayoutInflater inflater;

		/**
		 * The activity serves as context for inflating rows and resolving drawable names.
		 */
		public PoiListAdapter(final PoiListActivity poiListActivity) {
			this.context = poiListActivity;
			this.inflater = LayoutInflater.from(this.context);
		}

		/**
		 * Returns the live list, so callers that change it must call notifyDataSetChanged
		 * afterwards.
		 */
		public List<APIFullPoi> getPois() {
			return this.pois;
		}

		@Override
		public int getCount() {
			return this.pois != null ? pois.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.pois != null ? this.pois.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The cast requires every loaded POI to implement RichPoi.
			final RichPoi currentPoi = (RichPoi) this.getItem(position);
			final ViewPoiHolder holder;
			// New rows cache their child views in a holder stored as the tag; recycled rows reuse
			// it.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.poi_row, null);
				holder = new ViewPoiHolder();
				holder.headerView = convertView.findViewById(R.id.headerView);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
				holder.titleImage1 = (ImageView) convertView.findViewById(R.id.titleImage1);
				holder.titleImage2 = (ImageView) convertView.findViewById(R.id.titleImage2);
				holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
				holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detailLayout);
				holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
				holder.cityText = (TextView) convertView.findViewById(R.id.cityText);
				holder.goFromButton = (Button) convertView.findViewById(R.id.goFromButton);
				holder.goToButton = (Button) convertView.findViewById(R.id.goToButton);
				convertView.setTag(holder);
			} else {

				holder = (ViewPoiHolder) convertView.getTag();
			}

			holder.headerView.setBackgroundResource(currentPoi.getHeaderBackgroundColorResourceId());

			// Listeners are set again on each bind because a recycled row may now show a different
			// position.
			holder.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});

			final int poiTitleIcon1, poiTitleIcon2;
			{
				// An icon stays 0 when its name is missing, and getIdentifier also returns 0 for
				// an unknown drawable name; setImageResource with 0 leaves the view without an
				// image.
				int lcIcon1 = 0, lcIcon2 = 0;

				final String[] poiImages = currentPoi.getMetaValueImageNames();
				if (poiImages != null) {
					if (poiImages.length > 0 && poiImages[0] != null) {
						lcIcon1 = getResources().getIdentifier("drawable/" + poiImages[0], null, this.context.getPackageName());
					}
					if (poiImages.length > 1 && poiImages[1] != null) {
						lcIcon2 = getResources().getIdentifier("drawable/" + poiImages[1], null, this.context.getPackageName());
					}
				}

				poiTitleIcon1 = lcIcon1;
				poiTitleIcon2 = lcIcon2;
			}

			holder.titleImage1.setImageResource(poiTitleIcon1);
			holder.titleImage2.setImageResource(poiTitleIcon2);

			holder.titleText.setText(currentPoi.getEncodedName() != null ? currentPoi.getEncodedName() : "");
			holder.titleText.setTextAppearance(this.context, currentPoi.getTextColorResourceId());

			// Collapsed by default on every bind because a recycled row may have been the expanded
			// one.
			holder.detailLayout.setVisibility(View.GONE);

			if (position == this.expandedViewPoi) {
				final String address = currentPoi.getFormattedAddressLine();
				final String city = currentPoi.getFormattedCityLine();

				holder.addressText.setText(address);
				holder.cityText.setText(city);

				holder.detailLayout.setVisibility(View.VISIBLE);

				// With neither address nor city the buttons become INVISIBLE rather than GONE, so
				// the row keeps its layout.
				if ((address != null && address.length() > 0) || (city != null && city.length() > 0)) {
					holder.goFromButton.setVisibility(View.VISIBLE);
					holder.goToButton.setVisibility(View.VISIBLE);
				} else {
					holder.goFromButton.setVisibility(View.INVISIBLE);
					holder.goToButton.setVisibility(View.INVISIBLE);
				}
			}

			// The click handlers capture the POI bound at this moment, so they act on the row's
			// current data.
			holder.goFromButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Location departureLocation = new Location(currentPoi);
					launchItineraryActivity(departureLocation, true);
				}
			});

			holder.goToButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Location destinationLocation = new Location(currentPoi);
					launchItineraryActivity(destinationLocation, false);
				}
			});

			return convertView;
		}

		/**
		 * Tapping the expanded row collapses it; tapping another row moves the expansion there, so
		 * at most one row is open.
		 */
		public void toggle(final int position) {
			if (position == expandedViewPoi) {
				expandedViewPoi = -1;
			} else {
				expandedViewPoi = position;
			}
			this.notifyDataSetChanged();
		}

		class ViewPoiHolder {
			View headerView;
			RelativeLayout titleLayout;
			ImageView titleImage1;
			ImageView titleImage2;
			TextView titleText;
			LinearLayout detailLayout;
			TextView addressText;
			TextView cityText;
			Button goFromButton;
			Button goToButton;
		}
	}

	/**
	 * Builds the stages for the itinerary screen: for a departure the POI is the only stage;
	 * otherwise a new Location of type 1 is the departure and the POI the destination. Each branch
	 * logs its own analytics hit before the screen opens with no address, no options and index -1.
	 */
	private void launchItineraryActivity(Location location, boolean isDeparture) {
		final Location locationAddress = null;
		final LocationStages locationStages = new LocationStages();

		if (isDeparture) {
			locationStages.setDepartureLocation(location);
			AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.gofrom.clic"));
		} else {
			final Location myLocation = new Location();
			myLocation.setType(1);
			locationStages.setDepartureLocation(myLocation);
			locationStages.setDestinationLocation(location);
			AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.goto.clic"));
		}

		final ItineraryOptions itineraryOptions = null;
		final int itineraryIndex = -1;

		Intent intent = ItineraryActivity.createIntentFor(this, locationAddress, locationStages, itineraryOptions, itineraryIndex);
		startActivity(intent);

	}
}
