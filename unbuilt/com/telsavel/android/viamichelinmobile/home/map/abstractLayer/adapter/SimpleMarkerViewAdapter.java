/*
 * Turns a SimpleMTPMarker into a single-icon view, then sizes and anchors it. getView inflates
 * marker_simple only when no view is offered for reuse and keeps the image in a ViewHolder tagged
 * on the view. It sets the image from the marker options and then calls configureLayoutParams.
 * That step picks the icon size from the marker type and zoom level and sets the marker's anchor
 * from the touch padding.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.SimpleMTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficMarker;

public class SimpleMarkerViewAdapter extends MapboxMap.MarkerViewAdapter<SimpleMTPMarker> {

    private final LayoutInflater inflater;

    private final int poiTrafficSizeForZoom12OrLess;
    private final int poiWidth;
    private final int poiHeight;
    private final int paddingForTouch;


    /**
     * Reads every size once, as whole pixels, from dimension resources.
     */
    public SimpleMarkerViewAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        poiTrafficSizeForZoom12OrLess = context.getResources().getDimensionPixelSize(R.dimen.poi_traffic__zoom12_or_less);
        poiWidth = context.getResources().getDimensionPixelSize(R.dimen.poi_width);
        poiHeight = context.getResources().getDimensionPixelSize(R.dimen.poi_height);
        paddingForTouch = context.getResources().getDimensionPixelSize(R.dimen.poi_padding_for_touch);
    }

    @Nullable
    @Override
    public View getView(@NonNull SimpleMTPMarker simpleMTPMarker, @Nullable View reusedView, @NonNull ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        if (reusedView == null) {
            viewHolder = new ViewHolder();

            reusedView = inflater.inflate(R.layout.marker_simple, viewGroup, false);
            viewHolder.cluster = (ImageView) reusedView.findViewById(R.id.poi_cluster);

            reusedView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) reusedView.getTag();
        }

        // Bound on each call so a recycled view shows this marker's icon.
        viewHolder.cluster.setImageDrawable(simpleMTPMarker.getOptions().getDrawable(getContext()));

        configureLayoutParams(simpleMTPMarker, viewHolder);

        return reusedView;
    }

    private void configureLayoutParams(@NonNull SimpleMTPMarker simpleMTPMarker, ViewHolder viewHolder) {
        final int width;
        final int height;
        // Only traffic markers with a zoom level of 12 or less use the square size. Levels above 12
        // use the normal width and height.
        if (simpleMTPMarker.getOptions() instanceof TrafficMarker && ((TrafficMarker) simpleMTPMarker.getOptions()).getZoomLevel() <= 12) {
            width = poiTrafficSizeForZoom12OrLess;
            height = poiTrafficSizeForZoom12OrLess;
        } else {
            width = poiWidth;
            height = poiHeight;
        }

        // New params on each bind replace the size and margins that a recycled view kept from its
        // last marker.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(0, 0, 0, 0);
        viewHolder.cluster.setLayoutParams(params);
        
        // The horizontal anchor is the centre; the vertical one comes from getAnchorForHeight with
        // no extra margin.
        simpleMTPMarker.setAnchor(0.5f, getAnchorForHeight(0));
    }

    /**
     * Treats the view as poiHeight tall with paddingForTouch above and below plus margin, and
     * places the anchor paddingForTouch above the bottom edge; with poiHeight 40, paddingForTouch
     * 10 and margin 0 this gives 1 - 10 / 60, about 0.833.
     */
    float getAnchorForHeight(int margin) {
        return  1.0f - ((float)paddingForTouch / ((poiHeight + 2 * paddingForTouch) + margin));
    }

    private static class ViewHolder {
        public ImageView cluster;

    }
}
