/*
 * Renders Review objects as list rows and opens a detail fragment when a row is tapped. getView
 * inflates or recycles a row, keeping its child views in a Holder stored as the view tag.
 * populateContent then runs populate methods for name, address, distinction badge, rating, date,
 * type color and status. Most of them branch on poi.type compared with APIFavoriteItem.ItemType
 * names, so one layout serves restaurants, hotels, tourism, destinations, itineraries and plain
 * points through three rating-bar and date variants. The click handler casts the context to
 * MyReviewsActivity, so the adapter must be built with that activity.
 */
package com.garvetor.account.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.account.activity.MyReviewsActivity;
import com.garvetor.account.fragment.MyReviewsDetailFragment;
import com.garvetor.account.model.Review;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libmymichelinaccount.utils.StringPlaceHoldersFormat;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.Date;
import java.util.List;

public class MyReviewAdapter extends ArrayAdapter<Review> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * One mapper is shared by every row; populateType asks it for the background resource of each
     * poi type.
     */
    private ColorFromPoiType colorFromPoiType;


    /**
     * The list becomes the adapter's data through the superclass; resource is only passed on,
     * since getView always inflates list_item_content_reviews.
     */
    public MyReviewAdapter(Context context, int resource, List<Review> objects) {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorFromPoiType = new ColorFromPoiType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Read before the recycle branch and kept final so the click listener created below
        // captures this row's review.
        final Review review = getItem(position);
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // Holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_content_reviews, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, because a recycled row still holds the
        // previous review's values.
        populateContent(review, holder);

        // A fresh listener is set on each bind; keeping the old one would open the review the
        // recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException if the adapter was built with any context other than a
                // MyReviewsActivity.
                FragmentTransaction ft = ((MyReviewsActivity)context).getSupportFragmentManager().beginTransaction();
                // The detail fragment takes the place of whatever is in list_fragment_layout, and
                // addToBackStack lets Back return to the list.
                ft.replace(R.id.list_fragment_layout, MyReviewsDetailFragment.newInstance(review, context));
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return convertView;
    }

    /**
     * The three date views and three rating bars with their layouts are the restaurant, guide and
     * hotel variants that populateRating and populateDate choose between.
     */
    private Holder createHolder(View convertView) {
        Holder holder = new Holder();
        holder.iv_type = (FrameLayout) convertView.findViewById(R.id.poi_category);
        holder.iv_distinctions = (ImageView) convertView.findViewById(R.id.img_distinctions);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_address = (TextView) convertView.findViewById(R.id.tv_info1);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_date_g = (TextView) convertView.findViewById(R.id.tv_date_g);
        holder.tv_date_h = (TextView) convertView.findViewById(R.id.tv_date_h);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_info2);
        holder.rating_bar_rest_layout = (RelativeLayout) convertView.findViewById(R.id.rating_bar_rest);
        holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
        holder.rating_bar_guide_layout = (RelativeLayout) convertView.findViewById(R.id.rating_bar_guide);
        holder.rating_bar_g = (RatingBar) convertView.findViewById(R.id.rating_bar_g);
        holder.rating_bar_hotel_layout = (RelativeLayout) convertView.findViewById(R.id.rating_bar_hotel);
        holder.rating_bar_h = (RatingBar) convertView.findViewById(R.id.rating_bar_h);
        return holder;
    }

    /**
     * Assumes review.poi, poi.address and poi.type are non-null; populateName, populateAddress and
     * populateRating dereference them and would throw NullPointerException. Each step writes to
     * its own views, so their order does not change the result.
     */
    private void populateContent(Review review, Holder holder) {
        populateName(review, holder);
        populateAddress(review, holder);
        populateDistinctions(review, holder);
        populateRating(review, holder);
        populateDate(review, holder);
        populateType(review, holder);

        populateReviewStatus(review, holder);
    }

    /**
     * Maps the status code to a label: "V" shows the published text, "P" the pending text, and any
     * other code, or null, hides the view.
     */
    private void populateReviewStatus(Review review, Holder holder) {
        if (review.Vw != null) {
            if(review.Vw.equals("V")){
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(context.getString(R.string.mcm_my_reviews_published));
            }
            else if (review.Vw.equals("P"))
            {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText(context.getString(R.string.mcm_my_reviews_pending));
            }
            else
            {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_status.setText("");
            }
        }
    else {
            holder.tv_status.setVisibility(View.GONE);
        }
    }

    private void populateName(Review review, Holder holder){
        holder.tv_name.setText(review.poi.name);
    }

    /**
     * Joins the two formatted lines with " - ", skipping empty or null ones: line A and city B
     * give "A - B", city B alone gives "B", and with neither the view is hidden.
     */
    private void populateAddress(Review review, Holder holder){
        String formattedAddress = review.poi.address.formattedAddressLine;
        String formattedCity = review.poi.address.formattedCityLine;
        StringBuilder address = new StringBuilder();

        if (!TextUtils.isEmpty(formattedAddress)) {
            address.append(formattedAddress);
        }
        if (!TextUtils.isEmpty(formattedCity)) {
            // The separator is added only when the address line has already put text in the
            // builder.
            address.append(address.length() > 0 ? " - " : "").append(formattedCity);
        }

        if(address.length()>0){
            holder.tv_address.setText(address.toString());
            holder.tv_address.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_address.setVisibility(View.GONE);
        }
    }

    /**
     * The badge shows when either michelin_stars or stars parses to a number above zero; a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private void populateDistinctions(Review review, Holder holder){
        if((review.poi.michelin_stars != null && Integer.parseInt(review.poi.michelin_stars) > 0) || (review.poi.stars != null && Integer.parseInt(review.poi.stars) > 0)) {
            holder.iv_distinctions.setVisibility(View.VISIBLE);
            // starsId stays 0 for types other than the three below; getIdentifier also returns 0
            // when no drawable has the built name.
            int starsId = 0;
            // The drawable name is built from the count, so a restaurant with michelin_stars "2"
            // looks up pic_poilist_2etoiles; tourism uses the stars count and hotels use
            // michelin_stars.
            if(review.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString()))
                starsId = context.getResources().getIdentifier("pic_poilist_" + review.poi.michelin_stars + "etoiles", "drawable", context.getApplicationInfo().packageName);
            else if (review.poi.type.equals(APIFavoriteItem.ItemType.TOURISM.toString()))
                starsId = context.getResources().getIdentifier("pic_poilist_" + review.poi.stars + "_green_etoiles", "drawable", context.getApplicationInfo().packageName);
            else if (review.poi.type.equals(APIFavoriteItem.ItemType.HOTEL.toString()))
                starsId = context.getResources().getIdentifier("pic_poilist_" + review.poi.michelin_stars + "orange_etoile", "drawable", context.getApplicationInfo().packageName);

            // A missing resource ends the method through the catch without changing the badge
            // image.
            try {
                holder.iv_distinctions.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),	starsId ));
            } catch (Resources.NotFoundException e) {
                // Item icon not found, silent return
                return;
            }
        }
        else{
            holder.iv_distinctions.setVisibility(View.GONE);
        }
    }

    private void populateRating(Review review, Holder holder){

        // Defaults to the restaurant bar's drawable, which the RESTAURANT and POI branches use;
        // the other branches reassign it to the bar they show. The cast assumes the progress
        // drawable is a LayerDrawable.
        LayerDrawable rounds = (LayerDrawable) holder.rating_bar.getProgressDrawable();

        // Each branch shows exactly one of the three rating layouts, tints layers 0 to 2 of that
        // bar's progress drawable with one color under SRC_ATOP, and sets the review's rating on
        // it. A type matching no branch changes nothing, so a recycled row keeps its previous bar.
        if(review.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString())) {
            holder.rating_bar_rest_layout.setVisibility(View.VISIBLE);
            holder.rating_bar_guide_layout.setVisibility(View.GONE);
            holder.rating_bar_hotel_layout.setVisibility(View.GONE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.rest_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.rest_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.rest_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar.setRating(review.rating);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.TOURISM.toString())) {
            // TOURISM, DESTINATION and ITI all use the guide bar and differ only in their tint
            // color.
            rounds = (LayerDrawable) holder.rating_bar_g.getProgressDrawable();
            holder.rating_bar_rest_layout.setVisibility(View.GONE);
            holder.rating_bar_guide_layout.setVisibility(View.VISIBLE);
            holder.rating_bar_hotel_layout.setVisibility(View.GONE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.guide_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar_g.setRating(review.rating);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.HOTEL.toString())) {
            rounds = (LayerDrawable) holder.rating_bar_h.getProgressDrawable();
            holder.rating_bar_rest_layout.setVisibility(View.GONE);
            holder.rating_bar_guide_layout.setVisibility(View.GONE);
            holder.rating_bar_hotel_layout.setVisibility(View.VISIBLE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.hotel_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar_h.setRating(review.rating);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.DESTINATION.toString())) {
            rounds = (LayerDrawable) holder.rating_bar_g.getProgressDrawable();
            holder.rating_bar_rest_layout.setVisibility(View.GONE);
            holder.rating_bar_guide_layout.setVisibility(View.VISIBLE);
            holder.rating_bar_hotel_layout.setVisibility(View.GONE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.address_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar_g.setRating(review.rating);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.ITI.toString())) {
            rounds = (LayerDrawable) holder.rating_bar_g.getProgressDrawable();
            holder.rating_bar_rest_layout.setVisibility(View.GONE);
            holder.rating_bar_guide_layout.setVisibility(View.VISIBLE);
            holder.rating_bar_hotel_layout.setVisibility(View.GONE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar_g.setRating(review.rating);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.POI.toString())) {
            holder.rating_bar_rest_layout.setVisibility(View.VISIBLE);
            holder.rating_bar_guide_layout.setVisibility(View.GONE);
            holder.rating_bar_hotel_layout.setVisibility(View.GONE);
            rounds.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            rounds.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.iti_color_rating), PorterDuff.Mode.SRC_ATOP);
            holder.rating_bar.setRating(review.rating);
        }
    }

    /**
     * Parses the ISO 8601 creation time, formats it as dd/MM/yyyy and fills the date placeholder
     * of the my_reviews_added_date string.
     */
    private void populateDate(Review review, Holder holder) {
        String datePattern = "dd/MM/yyyy";
        Date d = DateUtils.parseIso8601Date(review.creation);
        String formattedDate = DateUtils.format(context, d, datePattern);
        String displayDate = StringPlaceHoldersFormat.from(context.getString(R.string.my_reviews_added_date))
            .with("date", formattedDate)
            .format();

        // Writes to the date view of the same variant that populateRating shows: tv_date for
        // RESTAURANT and POI, tv_date_g for TOURISM, DESTINATION and ITI, and tv_date_h for HOTEL;
        // any other type sets no date.
        if(review.poi.type.equals(APIFavoriteItem.ItemType.RESTAURANT.toString()) || review.poi.type.equals(APIFavoriteItem.ItemType.POI.toString())) {
            holder.tv_date.setText(displayDate);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.TOURISM.toString()) || review.poi.type.equals(APIFavoriteItem.ItemType.DESTINATION.toString()) || review.poi.type.equals(APIFavoriteItem.ItemType.ITI.toString())) {
            holder.tv_date_g.setText(displayDate);
        } else if(review.poi.type.equals(APIFavoriteItem.ItemType.HOTEL.toString())) {
            holder.tv_date_h.setText(displayDate);
        }
    }

    /**
     * The mapper returns a resource id, which becomes the background of the type frame.
     */
    private void populateType(Review review, Holder holder){
        int colorId = colorFromPoiType.getColorID(review.poi.type);
        holder.iv_type.setBackgroundResource(colorId);
    }

    /**
     * Static, so holders keep no reference to the adapter; one instance lives in each row's tag.
     */
    static class Holder {
        FrameLayout iv_type;
        ImageView iv_distinctions;
        TextView tv_name;
        TextView tv_address;
        TextView tv_date;
        TextView tv_date_g;
        TextView tv_date_h;
        TextView tv_status;
        RelativeLayout rating_bar_rest_layout;
        RatingBar rating_bar;
        RelativeLayout rating_bar_guide_layout;
        RatingBar rating_bar_g;
        RelativeLayout rating_bar_hotel_layout;
        RatingBar rating_bar_h;
    }

}
