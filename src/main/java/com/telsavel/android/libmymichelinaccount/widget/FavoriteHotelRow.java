/*
 * Builds and fills the list row for a favourite hotel in a folder's content list, and drives its
 * popup action menu. initializeFolderContentItemHolder inflates the hotel layout and binds its
 * views into the FolderHolder. setItemDatas then fills the name and address, records the arrival
 * coordinates and, when the item has a POI id, asks SessionHelper for POI details, whose review
 * count and rating are shown when they arrive. The activity is held in a static field that is set
 * at inflation and shared by every instance.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

public class FavoriteHotelRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {

	private static final String TAG = "FavoriteHotelRow";
	APIPoi currentItemData;
	/**
	 * Static, so the last activity passed to initializeFolderContentItemHolder is seen by every
	 * row; it is null until then.
	 */
	static Activity ctx;

	public FavoriteHotelRow(APIFavoriteItem item) {
		super(item);
	}

	@Override
	public boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
		// True only when all three of the name, address and category views are unbound.
		return (folderHolder.name == null && folderHolder.adress == null && folderHolder.categoryPoi == null);
	}

	@Override
	public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder,
			LayoutInflater inflater, Activity context, APIFavoriteItem favoriteHotel) {
		ctx = context;
		View specificRow = inflater.inflate(R.layout.list_item_content_hotel, parent, false);

		folderHolder.name = (TextView) specificRow.findViewById(R.id.tv_name);
		folderHolder.adress = (TextView) specificRow.findViewById(R.id.tv_info2);
		folderHolder.categoryPoi = (FrameLayout) specificRow.findViewById(R.id.poi_category);
		folderHolder.reviews_nb = (TextView) specificRow.findViewById(R.id.tv_date);
		folderHolder.favorites_infos = (TextView) specificRow.findViewById(R.id.tv_info1);
		folderHolder.rating = (RatingBar) specificRow.findViewById(R.id.rating_bar);
		folderHolder.menu = (ImageView) specificRow.findViewById(R.id.poi_menu);

		// Reviews and rating stay hidden until POI details arrive.
		folderHolder.reviews_nb.setVisibility(View.GONE);
		folderHolder.rating.setVisibility(View.GONE);

		specificRow.setTag(favoriteHotel.getItemId());

		return specificRow;
	}

	private void getPoiDetailWithId(final FavoritesFolderContentArrayAdapter.FolderHolder folder, final String poi_id) {
		final FavoritesFolderContentArrayAdapter.FolderHolder holder = folder;
		// The requested id is stored on a holder view so that a late response can be checked
		// against the row's current content.
		holder.reviews_nb.setTag(poi_id);

		SessionHelper.getInstance().retreiveHotelPoiDetail(poi_id, false, new SessionHelper.MMAPoiRequestListener() {
			@Override
			public void onPoiReceived(APIPoi poi) {
				// Holders are reused by recycled rows; if the tag now holds another id, the
				// response belongs to an earlier item and is dropped.
				if (poi_id != null && poi_id.equals(holder.reviews_nb.getTag()))
					updateLastInfos(holder, poi);
			}

			@Override
			public void onError(Exception exception) {
				Log.e(TAG, "Could not retrieve poi", exception);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "POI onCancel");
			}
		});
	}

	private void updateLastInfos(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIPoi poi) {
		if (poi != null) {
			currentItemData = poi;
			// -1 marks a missing count; the plural lookup takes the count both to pick the form
			// and as the format argument.
			if (poi.getNb_reviews() != -1 && ctx != null) {
				folderHolder.reviews_nb.setVisibility(View.VISIBLE);
				folderHolder.reviews_nb.setText(ctx.getResources().getQuantityString(R.plurals.mcm_pois_list_avis,
						poi.getNb_reviews(), poi.getNb_reviews()));
			} else
				folderHolder.reviews_nb.setVisibility(View.GONE);
			// -1 also marks a missing average rating.
			if (poi.getAvg_rating() != -1) {
				folderHolder.rating.setRating(poi.getAvg_rating());
				folderHolder.rating.setVisibility(View.VISIBLE);
			} else
				folderHolder.rating.setVisibility(View.GONE);
		} else {
			folderHolder.reviews_nb.setVisibility(View.GONE);
			folderHolder.rating.setVisibility(View.GONE);
		}
		// The click listener is set again once the details have been applied.
		setListenerClick(folderHolder.row, ctx, getItem());

	}

	@Override
	public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {
		// Both coordinates are cleared first, and only arrivalCoords is set again, from the
		// location, so no values from an earlier item remain.
		this.departureCoords = null;
		this.arrivalCoords = null;

		// Nom
		folderHolder.name.setText(itemData.getName());

		// Adresse
		String address = "";
		APIFavoriteLocation location = ((APIFavoriteHotel) itemData).getLocation();
		if (location != null) {
			String addressLine = location.getAddressLine();
			String cityAddressLine = location.getCityAddressLine();
			address = getAdressFormat(addressLine, " ", cityAddressLine);
			arrivalCoords = location.getLocation();
		}
		folderHolder.adress.setText(address);

		folderHolder.categoryPoi.setBackgroundResource(R.color.hotel_color);

		// Actions menu
		folderHolder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showPopup();
			}
		});

		// With no POI id, no request is made, and the tag is cleared so that any pending response
		// for an earlier item is ignored.
		if (itemData.getPoiId() == null) {
			folderHolder.reviews_nb.setTag(null);
			folderHolder.reviews_nb.setVisibility(View.GONE);
			folderHolder.rating.setVisibility(View.GONE);
			folderHolder.menu.setVisibility(View.GONE);
		} else {
			folderHolder.menu.setVisibility(View.VISIBLE);
			// Details arrive asynchronously and are applied in updateLastInfos.
			getPoiDetailWithId(folderHolder, ((APIFavoriteHotel) itemData).getAdnId());
		}
		setListenerClick(folderHolder.row, ctx, getItem());
	}

	@Override
	public void showPopup() {
		// Nothing is shown until an activity has been stored and specificRow contains the menu
		// button.
		if (ctx != null) {
			ImageView menuButton = null;
			if (specificRow != null)
				menuButton = (ImageView) specificRow.findViewById(R.id.poi_menu);
			if (menuButton != null) {
				PopupMenu popup = new PopupMenu(ctx, menuButton);
				popup.setOnMenuItemClickListener(this);
				popup.inflate(R.menu.favorites_actions_hotel_menu);
				popup.show();
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean toReturn = true;
		// Returns true when it handles open or delete, and false for any other id so the click is
		// not consumed.
		if (R.id.open == item.getItemId()) {
			startItinerary(ctx);
		} else if (R.id.delete == item.getItemId()) {
			delete();
		} else {
			toReturn = false;
		}
		return toReturn;
	}

	@Override
	public int getViewType() {
		// The ordinal of HOTEL is used as the row's view type.
		return APIFavoriteItem.ItemType.HOTEL.ordinal();
	}
}
