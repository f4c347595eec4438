package com.telsavel.android.viamichelinmobile.ui.common.viewmodel;

import android.text.SpannableString;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

/**
 * What the guidance shows of the next maneuver: directions, distance, pictures, colours and the
 * state of the trip. The content is updated unless the maneuver has no state (updateManeuverContent
 * false).
 */
public class ManeuverViewModel implements ViewModel {
    public String direction;
    public String mainDirection;
    public SpannableString distance;
    public int directionImageId;
    public int predefinedSchemaId;
    public boolean shouldRefreshSchema;
    public int startingFinishingMessage;
    public int backgroundColorId;
    /** The banner's blue until a running maneuver's state sets it (ManeuverView3D always applies it). */
    public int statusBarColorId = R.color.catalogui_blue_manoeuvre_3d;
    public boolean isActionState;
    public boolean isArrived;
    public boolean isRunningState;
    public boolean updateManeuverContent = true;
}
