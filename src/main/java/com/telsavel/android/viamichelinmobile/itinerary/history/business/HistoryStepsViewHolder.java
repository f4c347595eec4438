/*
 * Binds one history row that has exactly eight step slots, each wrapped in a StepHolder and hidden
 * at construction. updateStepRow reveals one slot and fills in its location text and step label.
 * clear hides every slot again, which a recycled row needs before it is bound to an itinerary with
 * fewer steps.
 */
package com.telsavel.android.viamichelinmobile.itinerary.history.business;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG;

import java.util.ArrayList;
import java.util.List;

public class HistoryStepsViewHolder extends RecyclerView.ViewHolder {

    private List<StepHolder> steps;

    public HistoryStepsViewHolder(View view) {
        super(view);
        this.steps = new ArrayList<>();
        initSteps(view);
    }

    /**
     * The list order matches the step numbers, so index 0 is step_1 and index 7 is step_8.
     */
    private void initSteps(View view) {
        steps.add(new StepHolder(view.findViewById(R.id.step_1)));
        steps.add(new StepHolder(view.findViewById(R.id.step_2)));
        steps.add(new StepHolder(view.findViewById(R.id.step_3)));
        steps.add(new StepHolder(view.findViewById(R.id.step_4)));
        steps.add(new StepHolder(view.findViewById(R.id.step_5)));
        steps.add(new StepHolder(view.findViewById(R.id.step_6)));
        steps.add(new StepHolder(view.findViewById(R.id.step_7)));
        steps.add(new StepHolder(view.findViewById(R.id.step_8)));
        clear();
    }

    public void updateStepRow(String stepLocation, int stepNumber) {
        // stepNumber is 1-based, so it must be between 1 and 8. Example: 3 maps to index 2, the
        // step_3 slot. Any other value throws IndexOutOfBoundsException from the list.
        StepHolder stepHolder = steps.get(stepNumber - 1);
        stepHolder.step.setVisibility(View.VISIBLE);
        stepHolder.stepLocation.setText(stepLocation);
        // The label text comes from ItineraryUtilsNG for the 1-based step number, not from the
        // list index.
        stepHolder.stepLetter.setText(ItineraryUtilsNG.INSTANCE.getStepLabel(stepNumber));
    }

    public void clear() {
        for (StepHolder stepHolder : steps) {
            stepHolder.step.setVisibility(View.GONE);
        }
    }
}
