/*
 * Looks up the child views of one step slot once, from the given root, so binding code can set
 * them directly without repeated findViewById calls. Each field is public, and a child field stays
 * null if the slot lacks that id.
 */
package com.telsavel.android.viamichelinmobile.itinerary.history.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

public class StepHolder {

    public View step;
    public ImageView stepIcon;
    public TextView stepLetter;
    public TextView stepLocation;

    public StepHolder(View view) {
        this.step = view;
        this.stepLetter = view.findViewById(R.id.iti_location_step_text_step);
        this.stepLocation = view.findViewById(R.id.txt_iti_location_step);
        this.stepIcon = view.findViewById(R.id.step_img_poi_step);
    }
}
