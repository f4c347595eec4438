/*
 * Binds one favorite tourism entry to a row of the favorites folder list. The adapter calls
 * initializeFolderContentItemHolder only when it needs a fresh view, then calls setItemDatas on
 * every bind. setItemDatas shows the name, address and category colour, hides the detail views
 * and, when the favorite has a POI id, requests the POI details asynchronously. The reply goes to
 * updateLastInfos, which fills reviews, rating, distinction image and cuisine/price text, and
 * stores the POI that the row click later opens. ctx is assigned only in the inflate step, so
 * later steps check it for null.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.Currency;

public class FavoriteTourismRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener  {

    /**
     * Set only by initializeFolderContentItemHolder, so an instance bound to a view it did not
     * inflate keeps it null.
     */
    Activity ctx;
    /**
     * Last POI detail received for this row; null until the request started in setItemDatas
     * answers.
     */
    APIPoi currentItemData;

    public FavoriteTourismRow(APIFavoriteItem tourism){
        super(tourism);
    }



    @Override
    public boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder holder){
        // True when the holder has none of this layout's views, for example a new holder or one
        // filled for another layout; the adapter then inflates this row's layout into that same
        // holder.
        return holder.name == null &&
                holder.adress == null &&
                holder.distinctions == null &&
                holder.reviews_nb == null &&
                holder.favorites_infos == null &&
                holder.rating == null &&
                holder.categoryPoi == null;
    }


    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder holder, LayoutInflater inflater, Activity context, APIFavoriteItem fav) {
        this.ctx = context;
        // attachToRoot is false because the ListView attaches the returned view itself.
        View specificRow = inflater.inflate(R.layout.list_item_content_tourism, parent, false);
        holder.name = (TextView)specificRow.findViewById(R.id.tv_name);
        holder.adress = (TextView)specificRow.findViewById(R.id.tv_info2);
        holder.distinctions = (ImageView)specificRow.findViewById(R.id.img_distinctions);
        holder.reviews_nb = (TextView)specificRow.findViewById(R.id.tv_date);
        holder.favorites_infos = (TextView)specificRow.findViewById(R.id.tv_info1);
        holder.rating = (RatingBar)specificRow.findViewById(R.id.rating_bar);
        holder.categoryPoi = (FrameLayout)specificRow.findViewById(R.id.poi_category);
        holder.menu = (ImageView)specificRow.findViewById(R.id.poi_menu);
        // The click uses currentItemData from this instance, which is set only once POI details
        // arrive; before that, or without a resgr id, a toast is shown instead.
        specificRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentItemData != null && currentItemData.getResgr_id() != null) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    // The target activity is named explicitly from the session's package name, so
                    // the intent goes to that package's POI sheet activity with the id in the
                    // "POI_ID" extra.
                    i.setComponent(new ComponentName(SessionHelper.getInstance().getCurrentPackageName(), SessionHelper.getInstance().getCurrentPackageName() + ".MRO_PoiDataSheetActivity"));
                    i.putExtra("POI_ID", currentItemData.getResgr_id());
                    ctx.startActivity(i);
                }else{
                    Toast.makeText(ctx, ctx.getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
                }
            }
        });
        return specificRow;
    }

    // get detailed info of POI
    private void getPoiDetailWithId(final FavoritesFolderContentArrayAdapter.FolderHolder f, final String poi_id) {

        // The answer arrives later through the listener, possibly after the holder has been
        // rebound to another row.
        SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {

            @Override
            public void onPoiReceived(APIPoi poi) {
                // Only while the holder still shows this row (restaurant rows share the holders).
                if (f.menu.getTag(R.id.poi_menu) == FavoriteTourismRow.this)
                    updateLastInfos(f, poi);
            }

            @Override
            public void onError(Exception e) {
                // Errors and cancellations are only logged, so the detail views stay hidden as
                // setItemDatas left them.
                Log.e("FavoriteTourismRow", "Could not retrieve poi", e);
            }

            @Override
            public void onCancel() {
                Log.d("FavoriteTourismRow", "POI onCancel");
            }
        });
    }


    /**
     * Fills the detail views from poi, where a getter value of -1 means the value is absent and
     * hides its view; a null poi hides every detail view and clears the info text.
     */
    private void updateLastInfos(FavoritesFolderContentArrayAdapter.FolderHolder f, APIPoi poi) {

        if (poi != null) {
            currentItemData = poi;
            // update review numbers
            if (poi.getNb_reviews() != -1 && this.ctx != null) {
                f.reviews_nb.setVisibility(View.VISIBLE);
                // getQuantityString picks the plural form from the count and formats the same
                // count into it, so 1 and 12 reviews get different wording.
                f.reviews_nb.setText(this.ctx.getResources().getQuantityString(R.plurals.mcm_pois_list_avis, poi.getNb_reviews(), poi.getNb_reviews()));
            } else {
                f.reviews_nb.setVisibility(View.GONE);
            }

            // update rating
            if (poi.getAvg_rating() != -1) {
                f.rating.setRating(poi.getAvg_rating());
                f.rating.setVisibility(View.VISIBLE);
            } else {
                f.rating.setVisibility(View.GONE);
            }

            // distinction stars or bibs
            if (poi.getStars() != -1 || poi.getBib() == 1) {
                // Zero stars hides the distinction image even when stars is not -1.
                if (poi.getStars() > 0 && this.ctx != null) {

                    Log.i("TAG", "Stars="+poi.getStars());
                    f.distinctions.setVisibility(View.VISIBLE);

                    // The drawable is looked up by a built name, e.g. 2 stars gives
                    // "pic_poilist_2_green_etoiles"; getIdentifier returns 0 when no such drawable
                    // exists.
                    int ressourceID = this.ctx.getResources().getIdentifier("pic_poilist_" + poi.getStars() + "_green_etoiles", "drawable", this.ctx.getApplicationInfo().packageName);
                    f.distinctions.setImageBitmap(BitmapFactory.decodeResource(this.ctx.getResources(), ressourceID));
                } else {
                    f.distinctions.setVisibility(View.GONE);
                }
                // Checked after the stars, so a POI with both stars and a bib ends up showing the
                // bib image.
                if (poi.getBib() == 1 && this.ctx != null) {
                    f.distinctions.setVisibility(View.VISIBLE);

                    f.distinctions.setImageBitmap(BitmapFactory.decodeResource(this.ctx.getResources(), R.drawable.pic_poilist_bib));
                }
            } else {
                f.distinctions.setVisibility(View.GONE);
            }

            // update favorite infos (cooking_lib and price)
            String poi_specialite_and_price = "";
            if (poi.getCooking_lib() != null && poi.getCooking_lib().length() > 0) {
                // Keeps only the first letter upper case, e.g. "ITALIAN" becomes "Italian".
                poi_specialite_and_price += poi.getCooking_lib().substring(0, 1).toUpperCase() + poi.getCooking_lib().substring(1).toLowerCase();
            }
            if (poi.getMin_price() != -1 && this.ctx != null) {
                // set price
                if (poi_specialite_and_price.length() > 0) {
                    // The bullet separator is added only when cuisine text comes before the price.
                    poi_specialite_and_price += " \u2022 ";
                }

                Currency c = Currency.getInstance("EUR");

                // Prices are always shown in euros, e.g. min 30 and max 80 pass "30€" and "80€" to
                // the format string; the symbol text comes from Currency.getSymbol for the default
                // locale.
                poi_specialite_and_price += String.format(this.ctx.getResources().getString(R.string.mcm_poislist_price), poi.getMin_price() + c.getSymbol(), poi.getMax_price() + c.getSymbol());
            }

            f.favorites_infos.setText(poi_specialite_and_price);
        }
        else {
            f.reviews_nb.setVisibility(View.GONE);
            f.rating.setVisibility(View.GONE);
            f.distinctions.setVisibility(View.GONE);
            f.favorites_infos.setText("");
        }
    }


    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder holder, APIFavoriteItem data) {
        // Both coordinates are reset on every bind so values from a previous bind do not linger;
        // only arrivalCoords is set again, from the favorite's location.
        this.departureCoords =null;
        this.arrivalCoords=null;
        holder.name.setText(((APIFavoriteTourism)data).getName());
        APIFavoriteLocation location = ((APIFavoriteTourism)data).getLocation();
        if(location !=null){
            String adress1 = location.getAddressLine();
            String adress2 = location.getCityAddressLine();
            String adress = getAdressFormat(adress1," ",adress2);
            holder.adress.setText(adress);
            arrivalCoords = location.getLocation();
        }else{
            holder.adress.setText("");
        }
        String category = ((APIFavoriteTourism)data).getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        // The category frame's background resource is chosen from the favorite type string.
        int colorID = colorFromPoiType.getColorID(category);
        holder.categoryPoi.setBackgroundResource(colorID);
        // Details are hidden before the request so a reused holder does not show the previous
        // row's data while waiting.
        holder.reviews_nb.setVisibility(View.GONE);
        holder.rating.setVisibility(View.GONE);
        holder.distinctions.setVisibility(View.GONE);
        holder.favorites_infos.setText("");

        // Replaces any listener left on the reused menu view with one that does nothing.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Marks this row as the current owner of the holder; onPoiReceived compares against this
        // tag before writing.
        holder.menu.setTag(R.id.poi_menu, this);
        // Without a POI id no request is made and the menu button is hidden.
        if (((APIFavoriteTourism) data).getPoiId() != null) {
            holder.menu.setVisibility(View.VISIBLE);
            getPoiDetailWithId(holder, ((APIFavoriteTourism) data).getPoiId());
        } else {
            holder.reviews_nb.setVisibility(View.GONE);
            holder.rating.setVisibility(View.GONE);
            holder.distinctions.setVisibility(View.GONE);
            holder.favorites_infos.setText("");
            holder.menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPopup() {
        // Needs both ctx and the row view set by the adapter, since the popup is anchored on the
        // row's menu button.
        if (ctx != null) {
            ImageView menu = null;
            if (specificRow != null) {
                menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
            }
            if (menu != null) {
                PopupMenu popup = new PopupMenu(ctx, menu);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.favorites_actions_tourism_menu);
                popup.show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for handled items: open starts the itinerary with ctx, delete removes the
        // favorite; any other item returns false.
        boolean result = true;
        if (R.id.open == item.getItemId())
            startItinerary(ctx);
        else if (R.id.delete == item.getItemId())
            delete();
        else result = false;
        return result;
    }

    @Override
    public int getViewType() {
        // Shares the restaurant view type, so the ListView hands views between tourism and
        // restaurant rows from one recycling pool.
        return APIFavoriteItem.ItemType.RESTAURANT.ordinal();
    }
}
