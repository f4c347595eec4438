/*
 * Spinner adapter that shows ItineraryOptionMultipleItem entries by their localized description
 * instead of the default text. Both the closed view and each dropdown row are inflated by
 * ArrayAdapter and then relabelled through the shared helper. getPositionOfOption maps an option
 * value back to its list index for preselection.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

import java.util.List;

public class ItineraryOptionItemAdapter<OptionEnum> extends ArrayAdapter<ItineraryOptionMultipleItem<OptionEnum>> {
    /**
     * The same list given to ArrayAdapter, kept so lookups by option value can scan it.
     */
    private final List<ItineraryOptionMultipleItem<OptionEnum>> itineraryOptionMultipleItem;

    public ItineraryOptionItemAdapter(Context context, List<ItineraryOptionMultipleItem<OptionEnum>> objects) {
        this(context, android.R.layout.simple_spinner_item, objects);
    }

    public ItineraryOptionItemAdapter(Context context, int resource, List<ItineraryOptionMultipleItem<OptionEnum>> objects) {
        super(context, resource, objects);
        this.itineraryOptionMultipleItem = objects;
        setDropDownViewResource(R.layout.checked_textview);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast needs the layout's root to be a TextView, as it is for simple_spinner_item.
        initTextViewWithDescription(position, (TextView) view);
        return view;
    }

    private void initTextViewWithDescription(int position, TextView view) {
        ItineraryOptionMultipleItem<OptionEnum> item = getItem(position);
        view.setText(item.getDescription(getContext()));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View dropDownView = super.getDropDownView(position, convertView, parent);
        initTextViewWithDescription(position, (TextView) dropDownView);
        return dropDownView;
    }

    /**
     * Compares with ==, which matches enum constants by identity; when nothing matches it returns
     * 0, so an unknown value selects the first entry.
     */
    public int getPositionOfOption(OptionEnum value) {
        for (int i = 0; i < itineraryOptionMultipleItem.size(); i++) {
            if (itineraryOptionMultipleItem.get(i).getOptionEnum() == value) {
                return i;
            }
        }
        return 0;
    }
}
