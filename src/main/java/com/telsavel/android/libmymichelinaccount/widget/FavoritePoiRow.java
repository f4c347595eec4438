/*
 * Shows a single-address favorite as a list row. It inflates the address layout, binds the
 * formatted address, category colour and removal check mark, and offers an open/delete popup.
 * Unlike the itinerary row, the Activity saved at initialization belongs to each instance. It is
 * used for the popup, the row click and the inherited startItinerary call when the user opens the
 * entry.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import androidx.appcompat.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

public class FavoritePoiRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {

    private Activity ctx;

    public FavoritePoiRow(APIFavoriteItem poi) {
        super(poi);
    }

    @Override
    public String getMMAFavoriteKey() {
        return "favAd";
    }

    @Override
    public String getFavoriteType() {
       return "ADDR";
    }

    @Override
    public boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
        // Only the address view is checked, because this initializer fills no itinerary fields.
        return folderHolder.adressPoi == null;
    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater inflater, Activity context, APIFavoriteItem favoriteAddress) {
        ctx = context;
        View specificRow = inflater.inflate(R.layout.list_item_folder_content_adress, parent, false);
        folderHolder.adressPoi = (TextView) specificRow.findViewById(R.id.adress);
        folderHolder.categoryPoi = (FrameLayout) specificRow.findViewById(R.id.poi_category);
        folderHolder.menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
        folderHolder.check_image = (ImageView) specificRow.findViewById(R.id.check_image_delete);
        // Tags the row with the item id, as the itinerary row does.
        specificRow.setTag(favoriteAddress.getItemId());

        return specificRow;
    }

    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {
        // The separator is placed between the address line and the city line, which are given to
        // getAdressFormat in that order.
        final String SEPARATOR = ",\n";
        // Only arrivalCoords gets a value from the POI location; departureCoords stays null for
        // addresses.
        departureCoords = null;
        arrivalCoords = null;


        APIFavoriteLocation apiFavoriteLocation = ((APIFavoritePOI) itemData).getLocation();
        if (apiFavoriteLocation != null) {
            String cityAddress = apiFavoriteLocation.getCityAddressLine();
            String addressLine = apiFavoriteLocation.getAddressLine();

            String formatedAddressPoi = getAdressFormat(addressLine, SEPARATOR, cityAddress);
            folderHolder.adressPoi.setText((formatedAddressPoi));
            arrivalCoords = apiFavoriteLocation.getLocation();
        }else{
            // Clears the text when there is no location, so a recycled row does not show the
            // previous address.
            folderHolder.adressPoi.setText("");
        }

        String category = ((APIFavoritePOI) itemData).getFavoriteType();
        //Initialize the color of the item
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int colorId = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(colorId);
        if (folderHolder.check_image != null) {
            if (itemData.isSelected_to_remove() == true) {
                folderHolder.check_image.setVisibility(View.VISIBLE);
            } else {
                folderHolder.check_image.setVisibility(View.GONE);
            }
        }
        setListenerClick(folderHolder.row,ctx,getItem());
    }

    @Override
    public void showPopup() {
        // Checks this instance's own context, which is set only after
        // initializeFolderContentItemHolder has run.
        if (this.ctx != null) {
            ImageView menu=null;
            if (specificRow!=null) {
                menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
            }

            if (menu!=null) {
                PopupMenu popup = new PopupMenu(ctx, menu);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.favorites_actions_poi_menu);
                popup.show();
            }

        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean isMenuItemChecked = true;
        if (R.id.open == item.getItemId()) {
            startItinerary(ctx);
        } else if (R.id.delete == item.getItemId()) {
            delete();
        } else {
            isMenuItemChecked = false;
        }
        return isMenuItemChecked;
    }

    @Override
    public int getViewType() {
        return APIFavoriteItem.ItemType.POI.ordinal();
    }
}
