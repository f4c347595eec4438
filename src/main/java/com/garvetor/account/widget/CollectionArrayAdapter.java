/*
 * Shows mobility apps as list rows with an icon, a title and a description. getView keeps a holder
 * in each row's tag, so child views are looked up only when a row is first inflated and recycled
 * rows reuse them. It then binds the item at the given position and loads its icon through
 * Picasso.
 */
package com.garvetor.account.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.android.R;
import com.squareup.picasso.Picasso;

public class CollectionArrayAdapter extends ArrayAdapter<MichelinMobilityApp> {
    private final Context context;
    private final int layoutResourceId;
    private final LayoutInflater inflater;

    /**
     * Starts with no items; entries must be added through ArrayAdapter methods such as addAll
     * before any rows appear.
     */
    public CollectionArrayAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        AppDataHolder holder;
        if (row == null) {
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new AppDataHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.imgGooglePlay = (ImageView) row.findViewById(R.id.download_icon);
            // The store icon is the same for every row, so it is set once when the row is created
            // rather than on each bind.
            holder.imgGooglePlay.setImageResource(R.drawable.ic_google_play);
            row.setTag(holder);
        } else {
            holder = (AppDataHolder) row.getTag();
        }

        MichelinMobilityApp application = getItem(position);
        holder.name.setText(application.getTitle());
        // Picasso loads the icon asynchronously and uses one drawable as both placeholder and
        // error image, so a recycled row's old icon is replaced at once until the new one arrives.
        Picasso.get()
            .load(application.getIconUrl())
            .placeholder(R.drawable.ic_bib_background_collection).error(R.drawable.ic_bib_background_collection)
            .into(holder.imgIcon);
        holder.description.setText(application.getDescription());
        return row;
    }


    private class AppDataHolder {
        ImageView imgIcon;
        TextView name;
        TextView description;
        ImageView imgGooglePlay;
    }
}
