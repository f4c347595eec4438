package com.telsavel.android.viamichelinmobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPodRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.activity.AboutActivity;
import com.telsavel.android.viamichelinmobile.activity.ItineraryActivity;
import com.telsavel.android.viamichelinmobile.activity.MapActivity;
import com.telsavel.android.viamichelinmobile.activity.PoiListActivity;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.models.ActivatedDrawerItem;
import com.telsavel.android.viamichelinmobile.models.BaseDrawerItem;
import com.telsavel.android.viamichelinmobile.models.DrawerItem;
import com.telsavel.android.viamichelinmobile.view.AppMapView;

import java.util.List;

/**
 * The map's menu drawer: a row for each screen that the map opens (the itinerary form, the lists of the
 * hotels, restaurants and sights that the map shows, the account, the group's other apps, About). A tapped
 * row opens its screen, then the listener hears of it (the map closes the drawer). The account row tells
 * whether an account is signed in on the device, as of the last notifyDataSetChanged.
 */
public class MTPNavigationDrawerListViewController extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {

	private final OnDrawerItemClickListener listener;
	private final DrawerItem itineraryItem, hotelsItem, restaurantsItem, sightsItem, appsItem, aboutItem;
	private final ActivatedDrawerItem accountItem;

	@SuppressWarnings("unchecked")
	public MTPNavigationDrawerListViewController(Context context, int resource, int textViewResourceId, List objects, OnDrawerItemClickListener listener) {
		super(context, resource, textViewResourceId, objects);
		this.listener = listener;
		itineraryItem = new BaseDrawerItem(R.string.itinerary, R.drawable.actionbar_itinerary_icon, context);
		hotelsItem = new BaseDrawerItem(R.string.hotels, R.drawable.ic_hotel_color, context);
		restaurantsItem = new BaseDrawerItem(R.string.restaurants, R.drawable.ic_restaurant_color, context);
		sightsItem = new BaseDrawerItem(R.string.sights, R.drawable.ic_tourisme_color, context);
		accountItem = new ActivatedDrawerItem(context, false, R.drawable.drawer_profile_button_selector,
				R.drawable.drawer_profile_disconnected_button_selector, R.string.drawer_account, R.string.drawer_sign_in);
		appsItem = new BaseDrawerItem(R.string.drawer_apps, R.drawable.ic_bib_header, context);
		aboutItem = new BaseDrawerItem(R.string.about, R.drawable.bib_support, context);
		// the adapter's own list, filled without a change notice each
		for (DrawerItem item : new DrawerItem[] {itineraryItem, hotelsItem, restaurantsItem, sightsItem, accountItem, appsItem, aboutItem}) {
			objects.add(item);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		DrawerItem item = (DrawerItem) getItem(position);
		row.setText(item.getTitleId());
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
		row.setCompoundDrawablePadding(row.getPaddingLeft());
		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		accountItem.setActivated(SessionHelper.fetchConnectedMichelinAccount(getContext()) != null);
		super.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = (Activity) getContext();
		Object item = getItem(position);
		if (item == itineraryItem) {
			activity.startActivity(ItineraryActivity.createIntentFor(activity, null, null, null, -1));
		} else if (item == hotelsItem) {
			showPoiList(activity, new PoiHotel(), APIFrontPodRequest.VMFrontServerPodTypeHotel);
		} else if (item == restaurantsItem) {
			showPoiList(activity, new PoiRestaurant(), APIFrontPodRequest.VMFrontServerPodTypeRestaurant);
		} else if (item == sightsItem) {
			showPoiList(activity, new PoiTourisme(), APIFrontPodRequest.VMFrontServerPodTypeTourisme);
		} else if (item == accountItem) {
			new MMAFacade(activity, APIRestRequest.defaultUrlBase, APIRestRequest.defaultAuthKey).launchMyMichelinAccount();
		} else if (item == appsItem) {
			new MMAFacade(activity, APIRestRequest.defaultUrlBase, APIRestRequest.defaultAuthKey)
					.launchMichelinMobilityApps(MapActivity.MICHELIN_MOBILITY_APPS_REQUEST_CODE);
		} else if (item == aboutItem) {
			activity.startActivity(new Intent(activity, AboutActivity.class));
		}
		listener.onDrawerItemClick(view, position, id);
	}

	/**
	 * The list of the POIs of the group's kind around the map's centre, as many as the map shows; when the map
	 * shows none, all those of the kind (podType) that the server has (its pods of the whole world), nearest first.
	 */
	private static void showPoiList(final Activity activity, final Poi group, int podType) {
		AppMapView map = (AppMapView) activity.findViewById(R.id.mapView);
		int count = 0;
		for (MapAnnotation annotation : map.getMapView().getAnnotations(AppMapView.TYPE_POI_ANNOTATION)) {
			if (annotation.getClass() == group.getClass()) {
				count += ((Poi) annotation).isGroupAnnotation() ? ((Poi) annotation).getGroupCount() : 1;
			}
		}
		GeoPoint centre = map.getMapView().getPosition();
		group.setLatitude(centre.getLatitude());
		group.setLongitude(centre.getLongitude());
		if (count > 0) {
			startPoiList(activity, group, count);
			return;
		}
		new APIFrontPodRequest<Poi>((parser, type) -> new Poi(), new APIGeoPoint(85, -180), new APIGeoPoint(-85, 180), 4, podType)
				.executeAsynchronously(new APIRequest.APIRequestHandler<List<Poi>>() {
					@Override
					public void onFinish(APIRequest<List<Poi>> request, List<Poi> pods) {
						int total = 0;
						for (Poi pod : pods) total += pod.isGroupAnnotation() ? pod.getGroupCount() : 1;
						startPoiList(activity, group, total);
					}

					@Override
					public void onError(APIRequest<List<Poi>> request, Exception e) {
						TelsaVelMobileApplication.displayNetworkError(activity, e);
					}

					@Override
					public void onCancel(APIRequest<List<Poi>> request) {
					}
				});
	}

	private static void startPoiList(Activity activity, Poi group, int count) {
		group.setDescriptionTxt(String.valueOf(count));
		activity.startActivity(new Intent(activity, PoiListActivity.class).putExtra(PoiListActivity.POI, group));
	}

	public interface OnDrawerItemClickListener {
		void onDrawerItemClick(View view, int position, long id);
	}
}
