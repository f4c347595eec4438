/*
 * Turns a MTPMarkerWithCharacter into its map view, an icon with a text label placed over it.
 * getView inflates marker_with_character only when Mapbox offers no view to reuse, and it keeps
 * the two child views in a ViewHolder stored as the view's tag. On every call it binds the
 * marker's icon, title, text size and top margin from its options.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer.adapter;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarkerWithCharacter;

public class CharacterMarkerViewAdapter extends MapboxMap.MarkerViewAdapter<MTPMarkerWithCharacter> {

    private final LayoutInflater inflater;

    private final int poiTrafficSizeForZoom12OrLess;
    private final int poiWidth;
    private final int poiHeight;
    private final int paddingForTouch;
    private final int poiMarginTop;


    public CharacterMarkerViewAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        poiTrafficSizeForZoom12OrLess = context.getResources().getDimensionPixelSize(R.dimen.poi_traffic__zoom12_or_less);
        poiWidth = context.getResources().getDimensionPixelSize(R.dimen.poi_width);
        poiHeight = context.getResources().getDimensionPixelSize(R.dimen.poi_height);
        paddingForTouch = context.getResources().getDimensionPixelSize(R.dimen.poi_padding_for_touch);
        poiMarginTop = context.getResources().getDimensionPixelSize(R.dimen.poi_margin_top);
    }

    @Nullable
    @Override
    public View getView(@NonNull MTPMarkerWithCharacter markerWithCharacter , @Nullable View reusedView , @NonNull ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // A recycled view must have come from this method, because its tag is cast straight back
        // to ViewHolder.
        if (reusedView == null) {
            viewHolder = new ViewHolder();

            reusedView = inflater.inflate(R.layout.marker_with_character, viewGroup, false);
            viewHolder.stepImage = (ImageView) reusedView.findViewById(R.id.poi_step_img);
            viewHolder.stepText = (TextView) reusedView.findViewById(R.id.poi_step_text);



            reusedView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) reusedView.getTag();
        }

        // Binding runs for both new and reused views, so a recycled view shows the current marker
        // and not the one it last held.
        viewHolder.stepImage.setImageDrawable(markerWithCharacter.getOptions().getDrawable(getContext()));
        viewHolder.stepText.setText(markerWithCharacter.getOptions().getTitle());
        // TextView.setTextSize with a single argument treats the value as sp.
        viewHolder.stepText.setTextSize(markerWithCharacter.getOptions().getTextSize());

        // Fresh layout params on each bind replace any margin left over from the previous marker;
        // the label stays centred horizontally and is pushed down by the marker's top margin.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int topMarginInPixel = convertDipInPx(markerWithCharacter.getOptions().getTopMargin());

        params2.setMargins(0,topMarginInPixel ,0,0);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.stepText.setLayoutParams(params2);

        return reusedView;
    }

    /**
     * Converts dip to pixels with the screen density and truncates; at density 2.0, 7 dip gives 14
     * px, and at 1.5 it gives 10 px because 10.5 is cut down.
     */
    private int convertDipInPx(int width){
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                metrics);
    }


    /**
     * Caches the child views found at inflation so that rebinding avoids findViewById.
     */
    private static class ViewHolder {
        public ImageView stepImage;
        public TextView stepText;

    }
}
