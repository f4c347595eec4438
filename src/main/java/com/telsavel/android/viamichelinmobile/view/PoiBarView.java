package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.telsavel.android.viamichelinmobile.R;

/**
 * Create the POI bottom bar menu.<br />
 * This bar includes a main toogle button used to diplay/hide a dynamic number of second level toogle buttons.
 */
public class PoiBarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /** The main toggle. */
    private ToggleButton mainToggle;

    private LinearLayout buttonLayout;

    private int poiTogglesNumber;

    public PoiBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiBarView(Context context, AttributeSet attrs, int defStyle) {
        // Keeps the bar's own content under this view, which the findViewById calls below rely on.
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.poibar_view, this);

        poiTogglesNumber = 0;

        // Main toggle for managing collapse/expand
        mainToggle = (ToggleButton) findViewById(R.id.poibarMainToggle);
        mainToggle.setOnCheckedChangeListener(this);
        mainToggle.setSelected(false);

        // Layout which contains all toogle button
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        // Starts with a weight sum of 0 because no toggles exist yet.
        buttonLayout.setWeightSum(poiTogglesNumber);
    }

    /**
     * Add a new toggle to the menu bar.
     * 
     * @param toggle the toggle
     */
    public void addPoiToggle(ToggleButton toggle) {
        setPoiTogglesNumber(getPoiTogglesNumber() + 1);

        // Every toggle gets width 0 and weight 1, so with N toggles and a weight sum of N each
        // takes 1/N of the width. For example, 3 toggles take a third each.
        LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);

        toggle.setLayoutParams(params);

        // Separators go only between toggles, never before the first. They are 1 pixel wide and
        // carry no weight, so they don't affect the shares.
        if (getPoiTogglesNumber() > 1) {
            // add separator
            ImageView separator = new ImageView(getContext());
            separator.setImageResource(R.drawable.grey_separator_shape);
            buttonLayout.addView(separator, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        }

        buttonLayout.addView(toggle);
    }

    /**
     * Remove a toggle of the menu bar.
     * 
     * @param toggle the toggle
     */
    public void removePoiToggle(ToggleButton toggle) {
        setPoiTogglesNumber(getPoiTogglesNumber() - 1);

        int index = buttonLayout.indexOfChild(toggle);
        buttonLayout.removeView(toggle);

        // Remove the separator placed before this toggle, or after it if it was the first one.
        if (index > 0 && buttonLayout.getChildAt(index - 1) instanceof ImageView) {
            buttonLayout.removeViewAt(index - 1);
        } else if (index == 0 && buttonLayout.getChildAt(0) instanceof ImageView) {
            buttonLayout.removeViewAt(0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the main toggle drives collapsing. Other toggles may share this listener without
        // effect.
        if (buttonView.equals(mainToggle)) {
            setCollapseState(isChecked);
        }
    }

    /**
     * Manage the appearance of the POI bar.
     * @param collapsed true if the POI bar is collapsed
     */
    public void setCollapseState(boolean collapsed) {
        // Checked means collapsed: the second-level toggles are hidden and their space is
        // released.
        if (collapsed) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // CompoundButton does not notify listeners when the state is unchanged. So calling this
        // from onCheckedChanged does not loop.
        mainToggle.setChecked(collapsed);
    }

    /**
     * Get the number of poi category.
     * 
     * @return the number of poi category
     */
    public int getPoiTogglesNumber() {
        return poiTogglesNumber;
    }

    /**
     * Set the number of poi category.
     * 
     * @param poiCategoryNumber number of poi category
     */
    private void setPoiTogglesNumber(int poiCategoryNumber) {
        this.poiTogglesNumber = poiCategoryNumber;

        // Set the weight sum accordingly to the toggles number for expending/collapsing all toggles
        buttonLayout.setWeightSum(poiCategoryNumber);
    }
}
