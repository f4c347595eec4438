/*
 * Shared base for panel views that show a marker's address. It composes an address from the
 * marker's address and city code, and swaps a progress bar for the address text. It can also post
 * an event on the UI bus asking to save the marker as a favorite POI. Subclasses call
 * shouldRefreshAddressByGeocoding to decide between showing the address at once and showing the
 * progress bar until a lookup finishes.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.AddAddressToFavoriteEvent;
import com.telsavel.android.viamichelinmobile.poi.poipanel.MCMFavoriteUtils;

public abstract class AbstractInformationView<M extends MapAnnotationMarker> implements InformationViewFactory<M> {
	MCMFavoriteUtils api = new MCMFavoriteUtils();
	/**
	 * The statistic is logged before the favorite is built, so the click is counted even if
	 * building it throws.
	 */
	protected void postAddAddressToFavoriteEvent(Context context, MapAnnotationMarker annotation) {
		VMMStatisticsHelper.addClicked(annotation);
		BusUiProvider.getInstance().post(new AddAddressToFavoriteEvent(createFavoritePoi(context, annotation)));
	}

	/**
	 * The marker's data must be an MTPLocation or the cast throws. Without a position the returned
	 * POI is a bare new object with no location, name, type or id.
	 */
	private APIFavoritePOI createFavoritePoi(Context context, MapAnnotationMarker annotation) {
		MTPLocation data = (MTPLocation) annotation.getData();
		APIFavoritePOI favoritePOI = new APIFavoritePOI();
		LatLng position = annotation.getAbstractPosition();
		if(position != null){
			favoritePOI = new APIFavoritePOI();
			APIFavoriteLocation location = api.createMcmLocation(context, data);
			favoritePOI.setLocation(location);
			favoritePOI.setName(LocationUtils.getConcatenatedAddress(data));
			favoritePOI.setItemType(APIFavoriteItem.ItemType.POI);
			favoritePOI.setPoiId(annotation.getPoiId());
		}
		return favoritePOI;
	}

	/**
	 * True exactly when getAddress composes an empty or null string.
	 */
	protected boolean shouldRefreshAddressByGeocoding(Context context, MapAnnotationMarker annotation) {
		return TextUtils.isEmpty(getAddress(context, annotation));
	}

	/**
	 * The layout must contain progress_bar and address; add_fav is optional.
	 */
	protected void showProgressBar(View view) {
		view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		view.findViewById(R.id.address).setVisibility(View.GONE);
		View addFavView = view.findViewById(R.id.add_fav);
		if(addFavView != null){
			addFavView.setVisibility(View.GONE);
		}
	}

	protected void showAddress(View view, String address) {
		view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
		view.findViewById(R.id.address).setVisibility(View.VISIBLE);
		View addFavView = view.findViewById(R.id.add_fav);
		if(addFavView != null){
			addFavView.setVisibility(View.VISIBLE);
		}
		((TextView)view.findViewById(R.id.address)).setText(address);
	}

	/**
	 * Appends the city code after the address, with a line break in portrait or on tablets and a
	 * space otherwise. With address 1 Main St and city code 75001 Paris, portrait gives "1 Main
	 * St\n75001 Paris". An empty address yields just the city code; an empty city code returns the
	 * address unchanged, which may be null.
	 */
	protected String getAddress(Context context, MapAnnotationMarker annotation) {
		String fullAddr = annotation.getAddress();
		boolean isPortrait = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		if (!TextUtils.isEmpty(annotation.getCityCode())) {
			if(!TextUtils.isEmpty(fullAddr)){
				if(isPortrait || TabletDetector.isTablet(context)){
					fullAddr += "\n";
				} else {
					fullAddr += " ";
				}
			} else {
				fullAddr = "";
			}
			fullAddr += annotation.getCityCode();
		}
		MLog.i("SearchAddressInformationViewFactory","Address : " + fullAddr);
		return fullAddr;
	}
}
