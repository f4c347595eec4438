/*
 * Turns a GroupMTPMarker into a cluster view made of an image and a text label. getView inflates
 * marker_cluster only when no view is offered for reuse, and it keeps the image and text views in
 * a ViewHolder stored as the view's tag. On every call it sets the image from the options'
 * drawable and the label from the options' title.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.GroupMTPMarker;

public class GroupMarkerViewAdapter extends MapboxMap.MarkerViewAdapter<GroupMTPMarker> {

    private final LayoutInflater inflater;

    private final int poiTrafficSizeForZoom12OrLess;
    private final int poiWidth;
    private final int poiHeight;
    private final int paddingForTouch;


    public GroupMarkerViewAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        poiTrafficSizeForZoom12OrLess = context.getResources().getDimensionPixelSize(R.dimen.poi_traffic__zoom12_or_less);
        poiWidth = context.getResources().getDimensionPixelSize(R.dimen.poi_width);
        poiHeight = context.getResources().getDimensionPixelSize(R.dimen.poi_height);
        paddingForTouch = context.getResources().getDimensionPixelSize(R.dimen.poi_padding_for_touch);
    }

    @Nullable
    @Override
    public View getView(@NonNull GroupMTPMarker groupMTPMarker, @Nullable View reusedView, @NonNull ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // Reused views must carry the ViewHolder tag set below, since it is cast back without a
        // check.
        if (reusedView == null) {
            viewHolder = new ViewHolder();

            reusedView = inflater.inflate(R.layout.marker_cluster, viewGroup, false);
            viewHolder.cluster = (ImageView) reusedView.findViewById(R.id.poi_cluster);
            viewHolder.number = (TextView) reusedView.findViewById(R.id.poi_group_number);


            reusedView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) reusedView.getTag();
        }

        // Rebinding on every call keeps a recycled view from showing another group's image or
        // label.
        viewHolder.cluster.setImageDrawable(groupMTPMarker.getOptions().getDrawable(getContext()));

        // The number view shows the options' title text as is, so whatever string was passed to
        // setTitle appears here.
        viewHolder.number.setText(groupMTPMarker.getOptions().getTitle());

        return reusedView;
    }


    /**
     * Holds the views looked up once after inflation.
     */
    private static class ViewHolder {
        public ImageView cluster;
        public TextView number;

    }
}
