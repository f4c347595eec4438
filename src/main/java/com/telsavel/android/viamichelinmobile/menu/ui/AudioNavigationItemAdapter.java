package com.telsavel.android.viamichelinmobile.menu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

import java.util.List;

/**
 * Specific {@link ArrayAdapter} to handle audio navigation.
 */
public class AudioNavigationItemAdapter<T> extends ArrayAdapter<AudioNavigationMultipleItem<T>> {

    /**
     * Uses spinner_item for the closed view, whose root must be a TextView because getView casts
     * to it.
     */
    public AudioNavigationItemAdapter(final Context context,
            final List<AudioNavigationMultipleItem<T>> audioNavigationMultipleItems) {
        this(context,
                R.layout.spinner_item,
                audioNavigationMultipleItems);
    }

    /**
     * Constructor.
     *
     * @param context                     The current context
     * @param layoutResourceId            The resource id of the layout
     * @param audioNavigationMultipleItem The items to use
     */
    public AudioNavigationItemAdapter(Context context, int layoutResourceId,
            List<AudioNavigationMultipleItem<T>> audioNavigationMultipleItem) {
        // The drop-down layout is set below; both layouts must have a TextView as their root view.
        super(context,
                layoutResourceId,
                audioNavigationMultipleItem);
        // Keeps its own reference to the list so getPositionOfOption reads the same items the
        // adapter shows.
        this.audioNavigationMultipleItems = audioNavigationMultipleItem;
        setDropDownViewResource(R.layout.checked_textview_two_lines);
    }

    /**
     * Update the textview in order to show short description instead of description.
     *
     * @param position The position of the current view
     * @param view     The current view
     * @return The current view
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The closed spinner shows the short description, while the open list shows the full one.
        final View view = super.getView(position,
                convertView,
                parent);
        final TextView textView = (TextView) view;
        initTextViewWithShortDescription(position,
                textView);
        return view;
    }

    private void initTextViewWithDescription(int position, TextView textView) {
        final AudioNavigationMultipleItem<T> item = getItem(position);
        if (item != null) {
            textView.setText(item.getDescription(getContext()));
        }
    }

    /**
     * This method sets the text of the textview with the short description of the item object at the given position.
     *
     * @param position The position of the item to use
     * @param textView The TextView to update
     */
    protected void initTextViewWithShortDescription(int position, TextView textView) {
        final AudioNavigationMultipleItem<T> item = getItem(position);
        if (item != null) {
            textView.setText(item.getShortDescription(getContext()));
        }
    }

    /**
     * Update the textview in order to show description instead of short description.
     *
     * @param position     The position of the current view
     * @param convertView  The current view to populate
     * @param parent       The parent view
     * @return The populate view
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each drop-down row shows the full description instead of the short one used when the
        // spinner is closed.
        final View view = super.getDropDownView(position,
                convertView,
                parent);
        final TextView textView = (TextView) view;
        initTextViewWithDescription(position,
                textView);
        return view;
    }

    /**
     * Compares options with == (by reference, not equals()).
     */
    public int getPositionOfOption(T option) {
        // For example, with items [A, B, C], option B gives 1.
        for (int i = 0; i < audioNavigationMultipleItems.size(); i++) {
            final AudioNavigationMultipleItem<T> audioNavigationMultipleItem = audioNavigationMultipleItems.get(i);
            if (audioNavigationMultipleItem.getOptionEnum() == option) {
                return i;
            }
        }
        // An option with no matching item falls back to the first position, which equals a match
        // on item 0.
        return 0;
    }

    private List<AudioNavigationMultipleItem<T>> audioNavigationMultipleItems;
}
