/*
 * Binds a list of ItiElements, one per row, to history_itinerary_row views; each row shows a
 * departure step, any intermediate steps, an arrival step and two summary lines for vehicle and
 * itinerary options. onBindViewHolder resets the holder, labels departure with index 0,
 * intermediate steps with 1 up to n, and arrival with n+1, then fills the option texts. The
 * adapter holds the caller's list itself rather than a copy, so clear() and changeItiElements()
 * change that same list and then call notifyDataSetChanged() to redraw.
 */
package com.telsavel.android.viamichelinmobile.itinerary.history.business;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.database.ItiElementsOptionConverter;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG;

import java.util.List;

/**
 * Recycler view adapter to populate with itielements
 */
public class ItiElementsRecyclerViewAdapter extends RecyclerView.Adapter<ItiElementsRecyclerViewAdapter.ViewHolder>
{
    /**
     * List of histories
     */
    private final List<ItiElements> histories;

    /**
     * Context
     */
    private final Context context;

    /**
     * Constructor
     * @param context
     * @param itiElements
     */
    public ItiElementsRecyclerViewAdapter(Context context, List<ItiElements> itiElements)
    {
        histories = itiElements;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itineraryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_itinerary_row, parent, false);
        return new ViewHolder(itineraryView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Holders are reused across positions, so the inherited clear() runs before any step row
        // is filled for this item.
        holder.clear();
        ItiElements itiElements = histories.get(position);
        int index = 0;
        GeocodedLocation startLocation = itiElements.getStartLocation();
        holder.departureViewHolder.stepIcon.setBackgroundResource(R.drawable.iti_pin_green);
        // Departure always takes index 0 and the green pin.
        updateViewHolderWithLocationAndIndex(holder.departureViewHolder, startLocation, index);
        // updateSteps returns the index after the last intermediate step, and that becomes the
        // arrival index: with two steps they get 1 and 2 and arrival gets 3; with no steps arrival
        // gets 1.
        index = updateSteps(holder, itiElements);
        GeocodedLocation endLocation = itiElements.getEndLocation();
        updateViewHolderWithLocationAndIndex(holder.arrivalViewHolder, endLocation, index);
        holder.arrivalViewHolder.stepIcon.setBackgroundResource(R.drawable.iti_pin_red);
        updateHistoryOptions(holder, itiElements);
    }

    /**
     * Update step linked to ithe specified location with the specified index
     * @param departureViewHolder
     * @param startLocation
     * @param index
     */
    private void updateViewHolderWithLocationAndIndex(StepHolder departureViewHolder, GeocodedLocation startLocation, int index)
    {
        // Used for both departure and arrival whatever the parameter names say; the label comes
        // from ItineraryUtilsNG for the given index.
        departureViewHolder.stepLocation.setText(textValueForLocation(context, startLocation));
        departureViewHolder.stepLetter.setText(ItineraryUtilsNG.INSTANCE.getStepLabel(index));
    }

    /**
     * Update steps with itinerary
     * @param holder
     * @param itiElements
     * @return Last step index
     */
    private int updateSteps(ViewHolder holder, ItiElements itiElements)
    {
        // Starts at 1 because index 0 belongs to departure.
        int index = 1;
        List<GeocodedLocation> stepsLocations = itiElements.getStepLocations();
        // A null or empty step list adds no rows and leaves the index at 1.
        if (stepsLocations != null && stepsLocations.size() > 0)
        {
            for (GeocodedLocation location : stepsLocations)
            {
                // Each step is appended through the inherited updateStepRow with its display
                // address and running index.
                holder.updateStepRow(textValueForLocation(context, location), index);
                index++;
            }
        }
        return index;
    }

    /**
     * Update history options
     * @param holder
     * @param itiElements
     */
    private void updateHistoryOptions(ViewHolder holder, ItiElements itiElements)
    {
        holder.vehicleOptions.setText(getVehicleOptions(itiElements));
        holder.itineraryOptions.setText(getItineraryOptions(itiElements));
    }

    /**
     * Get itinerary options
     * @param itiElements
     * @return text describing the itinerary options
     */
    @NonNull
    private String getItineraryOptions(ItiElements itiElements)
    {
        StringBuilder itiOptions = new StringBuilder();
        // Builds the localized itinerary word, a space, then the driving-directions text from the
        // converter.
        itiOptions.append(context.getString(R.string.itinerary)).append(" ");
        itiOptions.append(ItiElementsOptionConverter.getDrivingDirectionsString(context, itiElements));
        return itiOptions.toString();
    }

    /**
     * Get vehicle options
     * @param itiElements
     * @return text describing the vehicle options
     */
    @NonNull
    private String getVehicleOptions(ItiElements itiElements)
    {
        StringBuilder vehicleOptions = new StringBuilder();
        vehicleOptions.append(ItiElementsOptionConverter.getTypeOfVehiculeString(context, itiElements));
        // Only cars get category and fuel appended, each after a single space; other vehicle types
        // show just the vehicle type text.
        if (itiElements.getVehicleType() == VehicleTypeNG.CAR)
        {
            vehicleOptions.append(" ");
            vehicleOptions.append(ItiElementsOptionConverter.getCategoryOfCarString(context, itiElements));
            vehicleOptions.append(" ");
            vehicleOptions.append(ItiElementsOptionConverter.getFuelTypeString(context, itiElements));
        }
        return vehicleOptions.toString();
    }

    @Override
    public int getItemCount()
    {
        return histories.size();
    }

    /**
     * Format string value for location
     * @param context
     * @param inLocation
     * @return the corresponding string
     */
    private String textValueForLocation(Context context, GeocodedLocation inLocation)
    {
        // Formatting is delegated to LocationUtils so departure, steps and arrival are formatted
        // the same way.
        return LocationUtils.getAddressForDisplay(context, inLocation);
    }

    /**
     * Clear recycler view
     */
    public void clear()
    {
        // Guards against a null list given to the constructor; the list is emptied in place, then
        // the view is told all data changed.
        if (histories != null)
        {
            histories.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * @return list of itinerary
     */
    public List<ItiElements> getHistories()
    {
        return histories;
    }

    /**
     * Update recycler view with input itinerary
     * @param histories
     */
    public void changeItiElements(List<ItiElements> histories)
    {
        // Clears first, then copies the new items into the held list, so the adapter keeps the
        // same list object.
        this.histories.clear();
        this.histories.addAll(histories);
        notifyDataSetChanged();
    }

    /**
     * ViewHolder managing view of the history widget
     */
    public static class ViewHolder extends HistoryStepsViewHolder
    {
        /**
         * Step View holder for departure, arrival and steps between departure and arrival 
         */
        public StepHolder departureViewHolder;
        public StepHolder arrivalViewHolder;
        public TextView vehicleOptions;
        public TextView itineraryOptions;


        public ViewHolder(View view)
        {
            super(view);
            initViewItineraryHolder(view);
        }

        private void initViewItineraryHolder(View view)
        {
            // The departure and destination views are each wrapped in a StepHolder; the two option
            // views are plain TextViews.
            departureViewHolder = new StepHolder(view.findViewById(R.id.departure));
            arrivalViewHolder = new StepHolder(view.findViewById(R.id.destination));
            vehicleOptions = (TextView) view.findViewById(R.id.vehicle_options);
            itineraryOptions = (TextView) view.findViewById(R.id.itinerary_options);
        }

    }
}
