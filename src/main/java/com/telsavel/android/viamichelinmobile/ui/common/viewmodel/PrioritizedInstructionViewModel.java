package com.telsavel.android.viamichelinmobile.ui.common.viewmodel;

import android.text.SpannableString;

import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

/**
 * What the guidance shows of the prioritized instruction (an alert ahead): its picture, wording,
 * the distance to it (also in the 3D view's form) and whether it shows at all.
 */
public class PrioritizedInstructionViewModel implements ViewModel {
    public SpannableString distance;
    public SpannableString distanceFor3D;
    public String wording;
    public int eventSignImageIdentifier;
    public boolean isVisible;
}
