/*
 * Shows one restaurant favorite as a row in a folder list and handles the actions in its popup
 * menu. The adapter first calls initializeFolderContentItemHolder, which inflates the layout and
 * fills the holder's view references. It then calls setItemDatas, which binds the name, address,
 * category color and menu, and starts an asynchronous detail request when getAdnId is non-null.
 * The response lands in updateLastInfos, which fills reviews, rating, distinctions and the cuisine
 * label, and keeps the detail in currentItemData for onMenuItemClick. The Activity sits in a
 * static field shared by every row: each inflate sets it, and the response and menu code read it.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper.MMAPoiRequestListener;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderContentArrayAdapter.FolderHolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.text.DecimalFormat;

public class FavoriteRestaurantRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {

    /**
     * Being static, this holds the last Activity passed to initializeFolderContentItemHolder by
     * any row, and every row uses it for resources, popups and intents.
     */
    static Activity ctx = null;
    /**
     * Detail from the last accepted response, null until one arrives. The add-review and open
     * actions need it, and go-to falls back to startItinerary without it.
     */
    APIPoi currentItemData;

    public FavoriteRestaurantRow(APIFavoriteItem restaurant) {
        super(restaurant);
    }

    @Override
    public boolean isfolderHolderAttributesAreNull(FolderHolder folderHolder) {
        // True only when all seven listed views are null. The menu, check_image and ratingLayout
        // take no part in the check.
        return (folderHolder.name == null
                && folderHolder.adress == null
                && folderHolder.distinctions == null
                && folderHolder.reviews_nb == null
                && folderHolder.favorites_infos == null
                && folderHolder.rating == null
                && folderHolder.categoryPoi == null);
    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FolderHolder folderHolder, LayoutInflater inflater, Activity context, APIFavoriteItem favoriteRestaurant) {
        // Overwrites the static Activity for all row instances, not just this one.
        ctx = context;

        //inflate Restaurant Layout
        View specificRow = inflater.inflate(R.layout.list_item_content_restaurant, parent, false);

        // findViewById returns null for an id the layout lacks. Later binding checks only
        // check_image for null before using it.
        folderHolder.name = (TextView) specificRow.findViewById(R.id.tv_name);
        folderHolder.adress = (TextView) specificRow.findViewById(R.id.tv_info2);
        folderHolder.distinctions = (ImageView) specificRow.findViewById(R.id.img_distinctions);
        folderHolder.reviews_nb = (TextView) specificRow.findViewById(R.id.tv_date);
        folderHolder.favorites_infos = (TextView) specificRow.findViewById(R.id.tv_info1);
        folderHolder.rating = (RatingBar) specificRow.findViewById(R.id.rating_bar);
        folderHolder.categoryPoi = (FrameLayout) specificRow.findViewById(R.id.poi_category);
        folderHolder.menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
         folderHolder.check_image = (ImageView) specificRow.findViewById(R.id.check_image_delete);
        folderHolder.ratingLayout = (RelativeLayout) specificRow.findViewById(R.id.rating_barLayout);
        specificRow.setTag(favoriteRestaurant.getItemId());
        // Returns the new view without storing it. The local specificRow shadows the inherited
        // field, and showPopup and setListenerClick read that field only once setSpecificRow has
        // set it.
        return specificRow;
    }

    /**
     * Retrieve the poi detail and update the row with it
     */
    private void getPoiDetailWithId(final FolderHolder f, String poi_id) {
        // The result arrives through the listener. Errors and cancels are logged and the row is
        // updated as if no detail had arrived.
        SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new MMAPoiRequestListener() {
            @Override
            public void onPoiReceived(APIPoi poi) {
                updateLastInfos(f, poi);
            }

            @Override
            public void onError(Exception e) {
                Log.e("FavoriteRestaurantRow", "Could not retrieve poi", e);
                updateLastInfos(f, null);
            }

            @Override
            public void onCancel() {
                Log.d("FavoriteRestaurantRow", "POI onCancel");
                updateLastInfos(f, null);
            }
        });
    }

    /**
     * Update additionnal APIPoi infos and initialize poi_id if necessary
     */
    private void updateLastInfos(FolderHolder folderHolder, APIPoi poi) {
        // Drops the response unless the holder's menu tag still points to this row. setItemDatas
        // sets that tag, so if the holder was bound to another row before the request finished,
        // the stale result does not overwrite it.
        if (folderHolder != null && folderHolder.menu.getTag(R.id.poi_menu) == this) {
            // A detail without a poi id is handled the same as no detail at all.
            if (poi != null && poi.getPoi_id() != null) {
                currentItemData = poi;

                // currentItemData is the same object as poi, so this writes the poi id into the
                // received detail when its resgr id is missing. That keeps the resgr id used
                // below, and by the open action, non-null.
                if (poi.getResgr_id() == null) {
                    currentItemData.setResgr_id(poi.getPoi_id());
                }

                // -1 marks an unknown review count, and a null Activity also hides the count. The
                // count picks the plural form and is also the number shown, e.g. 3 selects the
                // plural form and displays 3. The rating layout is shown or hidden together with
                // the count.
                if (poi.getNb_reviews() != -1 && ctx != null) {
                    folderHolder.ratingLayout.setVisibility(View.VISIBLE);
                    folderHolder.reviews_nb.setVisibility(View.VISIBLE);
                    folderHolder.reviews_nb.setText(ctx.getResources().getQuantityString(
                            R.plurals.mcm_pois_list_avis, poi.getNb_reviews(), poi.getNb_reviews()));
                } else {
                    folderHolder.reviews_nb.setVisibility(View.GONE);
                    folderHolder.ratingLayout.setVisibility(View.GONE);
                }

                // Only -1 hides the bar; any other average, including 0, is shown.
                if (poi.getAvg_rating() != -1) {
                    folderHolder.rating.setRating(poi.getAvg_rating());
                    folderHolder.rating.setVisibility(View.VISIBLE);
                } else
                    folderHolder.rating.setVisibility(View.GONE);

                // Hidden only when stars is -1 and bib is not 1. Otherwise, stars above 0 pick a
                // drawable by name, e.g. 2 looks up pic_poilist_2etoiles. Stars of 0 hide the
                // view, and bib 1 then shows the view with its own image, replacing the stars
                // image.
                if (poi.getStars() == -1 && poi.getBib() != 1)
                    folderHolder.distinctions.setVisibility(View.GONE);
                else {
                    if (poi.getStars() > 0 && ctx != null) {
                        folderHolder.distinctions.setVisibility(View.VISIBLE);
                        try {
                            // getIdentifier returns 0 when no drawable has that name.
                            int starsId = ctx.getResources().getIdentifier("pic_poilist_" + poi.getStars() + "etoiles",
                                    "drawable", ctx.getApplicationInfo().packageName);
                            folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), starsId));
                        } catch (Resources.NotFoundException e) {
                            folderHolder.distinctions.setImageBitmap(null);
                        }
                    } else
                        folderHolder.distinctions.setVisibility(View.GONE);
                    if (poi.getBib() == 1 && ctx != null) {
                        folderHolder.distinctions.setVisibility(View.VISIBLE);
                        folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pic_poilist_bib));
                    }
                }

                // Cuisine text only: the first letter is upper-cased and the rest lower-cased,
                // e.g. "frENCH" becomes "French". A null or empty value leaves the label empty.
                String poi_specialite_and_price = "";
                if (poi.getCooking_lib() != null && !poi.getCooking_lib().isEmpty())
                    poi_specialite_and_price += poi.getCooking_lib().substring(0, 1).toUpperCase() + poi.getCooking_lib().substring(1).toLowerCase();

                folderHolder.favorites_infos.setText(poi_specialite_and_price);

                // The holder and the favorite item both take the resgr id. Clicks read the item's
                // poi id when they happen, so they see this new value.
                folderHolder.poi_id = currentItemData.getResgr_id();
                getItem().setPoiId(currentItemData.getResgr_id());
            } else {
                folderHolder.reviews_nb.setVisibility(View.GONE);
                folderHolder.rating.setVisibility(View.GONE);
                folderHolder.distinctions.setVisibility(View.GONE);
                folderHolder.favorites_infos.setText("");
                // With no usable detail, the holder takes the poi id the item already has.
                folderHolder.poi_id = getItem().getPoiId();
            }
            // Listeners are attached again after a detail response. They use specificRow, not the
            // row passed in.
            setListenerClick(folderHolder.row, ctx, getItem());
        }
    }

    @Override
    public void setItemDatas(FolderHolder folderHolder, APIFavoriteItem itemData) {
        // Both coordinates are cleared on every bind. Only arrivalCoords is filled below, from the
        // location; this class never sets departureCoords.
        departureCoords = null;
        arrivalCoords = null;
        String name;
        // The cast is unconditional, so itemData must be an APIFavoriteRestaurant, or this throws
        // ClassCastException.
        APIFavoriteLocation location = ((APIFavoriteRestaurant) itemData).getLocation();
        if (location != null) {
            String addressLine = location.getAddressLine();
            String cityAddressLine = location.getCityAddressLine();
            // Joins the street and city lines with one space, e.g. "1 Main St" and "Paris" give "1
            // Main St Paris".
            String formatedAddress = getAdressFormat(addressLine, " ", cityAddressLine);
            folderHolder.adress.setText(formatedAddress);
            arrivalCoords = location.getLocation();
        } else {
            folderHolder.adress.setText("");
        }

        name = ((APIFavoriteRestaurant) itemData).getName();
        if (name != null) {
            folderHolder.name.setText(name);
        } else {
            folderHolder.name.setText("");
        }

        String category = ((APIFavoriteRestaurant) itemData).getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int colorId = colorFromPoiType.getColorID(category);

        folderHolder.categoryPoi.setBackgroundResource(colorId);

        folderHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        // Marks the holder as bound to this row so late detail responses for other rows are ignored.
        folderHolder.menu.setTag(R.id.poi_menu, this);

        // Only a favorite with a getAdnId value gets the menu and a detail request. Without one,
        // the detail views are cleared and the popup cannot be opened from this row.
        if (((APIFavoriteRestaurant) itemData).getAdnId() != null) {
            folderHolder.menu.setVisibility(View.VISIBLE);
            // The detail views keep their current state until updateLastInfos runs with the
            // response.
            getPoiDetailWithId(folderHolder, ((APIFavoriteRestaurant) itemData).getAdnId());
        } else {
            folderHolder.reviews_nb.setVisibility(View.GONE);
            folderHolder.rating.setVisibility(View.GONE);
            folderHolder.distinctions.setVisibility(View.GONE);
            folderHolder.favorites_infos.setText("");
            folderHolder.menu.setVisibility(View.GONE);
        }

        // check_image is the only view checked for null before use.
        if (folderHolder.check_image != null) {
            if (itemData.isSelected_to_remove()){
                folderHolder.check_image.setVisibility(View.VISIBLE);
            }
            else{
                folderHolder.check_image.setVisibility(View.GONE);
            }
        }
        // Attached here as well, so clicks work before or without a detail response.
        setListenerClick(folderHolder.row, ctx, getItem());
    }

    @Override
    public void showPopup() {
        // Both the static Activity and the inherited specificRow are needed; if either is missing,
        // no popup appears. The popup is anchored on the menu icon and sends choices to
        // onMenuItemClick.
        if (ctx != null) {
            ImageView menu = null;

            if (specificRow != null)
                menu = (ImageView) specificRow.findViewById(R.id.poi_menu);

            if (menu != null) {
                PopupMenu popup = new PopupMenu(ctx, menu);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.favorites_actions_restaurant_menu);
                popup.show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns true for the four handled ids even when their conditions fail and nothing
        // happens. Any other id returns false.
        boolean event_fired = true;

        // add a review / write a review
        if (item.getItemId() == R.id.add_review) {
            if (currentItemData != null && ctx != null) {
                Intent addReviewIntent = new Intent(ctx, AddReviewFormActivity.class);
                addReviewIntent.putExtra("poi_id", currentItemData.getPoi_id());
                // Request code 1000 routes the result back to the shared Activity's
                // onActivityResult.
                ctx.startActivityForResult(addReviewIntent, 1000);
            }
        }
        // start itinerary / go to
        else if (item.getItemId() == R.id.go_to) {

            // Only when detail is loaded and the country is BRA or USA does this open a maps web
            // URL with the destination. Every other case, including no detail yet, goes to
            // startItinerary.
            if (currentItemData != null && currentItemData.getCountry() != null &&
                    (currentItemData.getCountry().equals("BRA") || currentItemData.getCountry().equals("USA"))) {

                try {

                    // With no arrivalCoords, nothing happens and no toast is shown.
                    if (arrivalCoords != null) {
                        // Formats to five decimals using the default locale, then replaces commas
                        // with dots so the URL stays valid, e.g. 48,85661 becomes 48.85661.
                        DecimalFormat df = new DecimalFormat("####0.00000");
                        String dlatitude = df.format(arrivalCoords.getLatitude()).replaceAll(",", ".");
                        String dlongitude = df.format(arrivalCoords.getLongitude()).replaceAll(",", ".");

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://maps.google.com/maps?daddr=" + dlatitude + "," + dlongitude));
                        ctx.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the VIEW intent.
                    Toast.makeText(ctx, "Please install a maps application", Toast.LENGTH_LONG).show();
                }

            } else {
                startItinerary(ctx);
            }
        }
        // delete
        else if (R.id.delete == item.getItemId()) {
            delete();
        }
        // open
        else if (R.id.open == item.getItemId()) {
            try {
                // All four conditions must hold. A null or empty package name from SessionHelper
                // skips the action without any message.
                if (currentItemData != null && currentItemData.getPoi_id() != null
                        && SessionHelper.getInstance().getCurrentPackageName() != null
                        && SessionHelper.getInstance().getCurrentPackageName().length() > 0
                        && ctx != null) {

                    Intent intent = new Intent();
                    // Targets a class named MRO_PoiDataSheetActivity in the current package. If no
                    // such activity exists, starting it throws ActivityNotFoundException, which is
                    // caught below.
                    intent.setClassName(ctx, SessionHelper.getInstance().getCurrentPackageName()
                            + ".MRO_PoiDataSheetActivity");
                    // Sends the resgr id, whereas add-review sends the poi id.
                    intent.putExtra("POI_ID", currentItemData.getResgr_id());
                    ctx.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.i("TAG", " ActivityNotFoundException");
                if (ctx != null)
                    Toast.makeText(ctx, ctx.getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
            }
        } else {
            event_fired = false;
        }
        return event_fired;
    }

    @Override
    public int getViewType() {
        // The view type is the enum ordinal, so it depends on the order of the ItemType constants.
        return APIFavoriteItem.ItemType.RESTAURANT.ordinal();
    }
}
