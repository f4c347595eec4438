/*
 * Shows the contents of one favorites folder, where each entry is wrapped in a row object chosen
 * by its runtime type and that object inflates and binds its own layout. getView reuses the
 * convertView's FolderHolder tag and asks the row to inflate only when there is no view or the
 * holder lacks that row's views. It then gives the row its position and view before calling
 * setItemDatas. FolderHolder holds the fields of every row kind at once, so one holder can pass
 * between kinds. Removal-selection flags are kept on both the row and its item.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFolderContentArrayAdapter  extends ArrayAdapter<FavoriteRowAbstract> {

    /**
     * Replaced by the constructor's list, which is also the list handed to the superclass.
     */
    private List<FavoriteRowAbstract> dataAdapter = new ArrayList<FavoriteRowAbstract>();
    private Context context;
    CustomClickItemCallback delegate;


    /**
     * The row wrapper and its item are flagged together, then the list is redrawn.
     */
    public void setSelectedPosition(int position, boolean b){
        dataAdapter.get(position).setSelected_to_remove(b);
        dataAdapter.get(position).getItem().setSelected_to_remove(b);
        notifyDataSetChanged();
    }
    public class FolderHolder
    {
        public String poi_id;
        public View row;

        // favorite data
        public TextView name;
        public TextView price;
        public TextView type;
        public RatingBar rating;
        public TextView reviews_nb;
        public TextView favorites_infos;
        public ImageView distinctions;

        // favorite location or poi adress
        public TextView adressPoi;
        public TextView adress;

        // favorites tourism category
        public FrameLayout categoryPoi;

        // favorites Itinerary data
        public TextView adress_departure;
        public TextView adress_arrival;
        public TextView city_departure;
        public TextView city_arrival;
        public RelativeLayout ratingLayout;
        public LinearLayout optionsLayout;
        public LinearLayout stagesLayout;

        // show pop menu button
        public  ImageView menu;

        // extra info
        public ImageView check_image;

    }

    /**
     * setFolders gives this callback to every row as its long-click listener.
     */
    public interface CustomClickItemCallback  {
        public void onClick(int position, String id, View view);
        public void onLongClick(int position);
        public void delete(int position);
    }

    public FavoritesFolderContentArrayAdapter( Context context, List<FavoriteRowAbstract> objects, CustomClickItemCallback  popupViewDelegate ) {
        super(context, 0, objects);
        this.context = context;
        this.dataAdapter = objects;
        this.delegate = popupViewDelegate;
    }

    public void removeItemAtPosition(int position){
        // Does not notify the list; the caller must trigger a redraw.
        dataAdapter.remove(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType value to lie from 0 to this count minus one, so
        // each row's getViewType must be an ItemType ordinal.
        return APIFavoriteItem.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return dataAdapter.get(position).getViewType();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View specificRow = convertView;
        FavoriteRowAbstract itemAdapter = this.dataAdapter.get(position);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        FolderHolder f;
        // A new view is built when there is no convertView, or when the reused holder lacks this
        // row's views, e.g. a holder filled only by another row kind.
        if (specificRow == null ||
                (specificRow != null
                && itemAdapter.isfolderHolderAttributesAreNull((FolderHolder)specificRow.getTag()))) {
            if (specificRow == null) {
                //create a new holder and match and link to attributes
                f = new FolderHolder();
            }
            else {
                // The old holder object is reused, so fields set by another row kind stay set
                // alongside the new ones.
                f = (FolderHolder)specificRow.getTag();
            }
            // The freshly inflated view replaces convertView entirely.
            specificRow = itemAdapter.initializeFolderContentItemHolder(parent, f, inflater, (Activity)context, itemAdapter.getItem());
            specificRow.setTag(f);
        } else {
            //using previous views
            f = (FolderHolder)specificRow.getTag();
        }

        // Position and view must be set before setItemDatas, since showPopup anchors on the stored
        // view.
        itemAdapter.setPosition(position);
        itemAdapter.setSpecificRow(specificRow);
        itemAdapter.setItemDatas(f, itemAdapter.getItem());
        return specificRow;
    }


    /**
     * Entries of any type not matched below are skipped.
     */
    public void setFolders(List<APIFavoriteItem> folderContent) {
      // Clears the list passed to the constructor, so the caller's list is emptied too.
      dataAdapter.clear();
        for( APIFavoriteItem itemData : folderContent){
            if (itemData instanceof APIFavoriteRestaurant){
                FavoriteRestaurantRow itemAdapting = new FavoriteRestaurantRow(itemData);
                itemAdapting.setOnLongClickListener(delegate);
                dataAdapter.add(itemAdapting);
            }
            else if (itemData instanceof APIFavoriteHotel){
                FavoriteHotelRow itemAdapting = new FavoriteHotelRow(itemData);
                itemAdapting.setOnLongClickListener(delegate);
                dataAdapter.add(itemAdapting);
            }
            else if (itemData instanceof APIFavoriteTourism){
                FavoriteTourismRow itemAdapting = new FavoriteTourismRow(itemData);
                itemAdapting.setOnLongClickListener(delegate);
                dataAdapter.add(itemAdapting);
            }
            else if (itemData instanceof APIFavoriteItinerary){
                FavoriteItineraryRow itemAdapting = new FavoriteItineraryRow(itemData);
                itemAdapting.setOnLongClickListener(delegate);
                dataAdapter.add(itemAdapting);
            }
            else if (itemData instanceof APIFavoritePOI){
                FavoritePoiRow itemAdapting = new FavoritePoiRow(itemData);
                itemAdapting.setOnLongClickListener(delegate);
                dataAdapter.add(itemAdapting);
            }
        }
        notifyDataSetChanged();
    }
}
