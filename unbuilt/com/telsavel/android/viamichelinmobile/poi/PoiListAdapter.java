/*
 * Adapts a list of points of interest to expandable rows. Each row shows a title with a header
 * colored by the marker. At most one row at a time, tracked by expandedViewPoi, also shows its
 * address, city, and go-to and go-from buttons. Tapping a title calls toggle, which changes the
 * expanded position and redraws the list. The buttons pass the row position and the address and
 * city, joined by a space, to the registered listener. The adapter keeps the list it was given, so
 * addAll changes the caller's list as well.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.poi.vm.business.VMFullPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;

import java.util.List;

public class PoiListAdapter extends ArrayAdapter {

    private final Context context;
    private final List<VMFullPoi> pois;
    private final LayoutInflater inflater;
    private MapAnnotationMarker marker;
    /**
     * Position of the expanded row, or -1 when every row is collapsed.
     */
    private int expandedViewPoi = -1;

    private GoToOrGoFromButtonsListener buttonsListener;

    class ViewPoiHolder {
        View headerView;
        RelativeLayout titleLayout;
        LinearLayout detailLayout;
        ImageView titleImage1;
        ImageView titleImage2;
        TextView titleText;
        TextView addressText;
        TextView cityText;
        Button goToButton;
        Button goFromButton;
    }

    public interface GoToOrGoFromButtonsListener {
        void onGoToLocationButtonClick(String addressAsString, int position);

        void onGoFromLocationButtonClick(String addressAsString, int position);
    }


    public PoiListAdapter(Context context, List<VMFullPoi> objects, MapAnnotationMarker marker) {
        super(context, 0, objects);
        this.context = context;
        this.pois = objects;
        this.inflater = LayoutInflater.from(context);
        this.marker = marker;
    }

    public List<VMFullPoi> getPois() {
        return pois;
    }

    @Override
    public int getCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pois != null ? pois.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VMFullPoi currentPoi = (VMFullPoi) getItem(position);
        ViewPoiHolder holder;

        // View Holder pattern, for performance improvement
        if (convertView == null) {
            // A new row stores its looked-up child views in its tag. A recycled row reads them
            // back instead of searching again.
            convertView = inflater.inflate(R.layout.poi_row, null);

            holder = new ViewPoiHolder();
            holder.headerView = convertView.findViewById(R.id.headerView);
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
            holder.titleImage1 = (ImageView) convertView.findViewById(R.id.titleImage1);
            holder.titleImage2 = (ImageView) convertView.findViewById(R.id.titleImage2);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detailLayout);
            holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
            holder.cityText = (TextView) convertView.findViewById(R.id.cityText);
            holder.goFromButton = (Button) convertView.findViewById(R.id.goFromButton);
            holder.goToButton = (Button) convertView.findViewById(R.id.goToButton);

            convertView.setTag(holder);
        } else {
            holder = (ViewPoiHolder) convertView.getTag();
        }

        // A marker color of 0 leaves the header background as the layout defines it.
        if (marker.getColor() != 0) {
            holder.headerView.setBackgroundColor(marker.getColor());
        }

        // Listeners are attached again on every bind, because a recycled row would otherwise keep
        // the position of the row it last showed.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggle(position);
            }
        });


        holder.titleText.setText(currentPoi.getName() != null ? currentPoi.getName() : "");

        // Details are hidden first, so a recycled row that was expanded collapses unless this
        // position is the expanded one.
        holder.detailLayout.setVisibility(View.GONE);

        if (position == expandedViewPoi) {
            String address = currentPoi.getAddress();
            String city = currentPoi.getCity();
            holder.addressText.setText(address);
            holder.cityText.setText(city);
            holder.detailLayout.setVisibility(View.VISIBLE);

            // The buttons show when either the address or the city is non-empty. INVISIBLE keeps
            // their space in the layout.
            if ((address != null && address.length() > 0) || (city != null && city.length() > 0)) {
                holder.goFromButton.setVisibility(View.VISIBLE);
                holder.goToButton.setVisibility(View.VISIBLE);
            } else {
                holder.goFromButton.setVisibility(View.INVISIBLE);
                holder.goToButton.setVisibility(View.INVISIBLE);
            }
        }

        holder.goFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. Example: address "1 Main St" with a
                // null city gives "1 Main St " with a trailing space.
                if (buttonsListener != null) {
                    // A null address or city appears in this string as empty text.
                    String currentAddress = (currentPoi.getAddress() != null ? currentPoi.getAddress() : "") + " " + (currentPoi.getCity() != null ? currentPoi.getCity() : "");
                    buttonsListener.onGoFromLocationButtonClick(currentAddress, position);
                }
            }
        });
        holder.goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsListener != null) {
                    String currentAddress = (currentPoi.getAddress() != null ? currentPoi.getAddress() : "") + " " + (currentPoi.getCity() != null ? currentPoi.getCity() : "");
                    buttonsListener.onGoToLocationButtonClick(currentAddress, position);
                }
            }
        });

        return convertView;
    }


    public void toggle(int position) {
        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there. For example, with row 2 expanded, tapping 5 gives 5, and tapping 5 again gives
        // -1.
        if (position == expandedViewPoi) {
            expandedViewPoi = -1;
        } else {
            expandedViewPoi = position;
        }
        notifyDataSetChanged();
    }

    public void setButtonsListener(GoToOrGoFromButtonsListener buttonsListener) {
        this.buttonsListener = buttonsListener;
    }

    /**
     * Appends to the shared list, so the caller's list grows too, and then redraws the rows.
     */
    public void addAll(List<VMFullPoi> poisToAdd) {
        pois.addAll(poisToAdd);
        notifyDataSetChanged();
    }

    public List<VMFullPoi> getAllPois() {
        return pois;
    }
}
