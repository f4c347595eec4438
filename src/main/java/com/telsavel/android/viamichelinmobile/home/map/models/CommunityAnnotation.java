/*
 * Wraps a community-reported road event so the map can show it, exposing its position, a localized
 * title and a text saying how long ago it was updated. Text lookups go through a Context that is
 * held only weakly. When that Context has been collected, getTitle and getDescriptionText return
 * an empty string and skip the resource lookup. The helpers that build the text are protected and
 * take the Context explicitly, so a subclass can override them.
 */
package com.telsavel.android.viamichelinmobile.home.map.models;

import android.content.Context;
import android.text.SpannableString;

import com.garvetor.android.navigation.ui.utils.distance.DurationConverter;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;

import java.lang.ref.WeakReference;

public class CommunityAnnotation {

    public static final String TYPE = "_CommunityAnnotation";

    private CommunityInstruction instruction;

    /**
     * Weak so the annotation does not keep the Context alive; every text getter must check get()
     * for null before use.
     */
    private WeakReference<Context> contextWeakReference;

    private DurationConverter converter = new DurationConverter();

    public CommunityAnnotation(Context context, CommunityInstruction instruction) {
        this.instruction = instruction;
        contextWeakReference = new WeakReference<>(context);
    }

    public LatLng getLatLng() {
        return new LatLng(instruction.getLatitude(), instruction.getLongitude());
    }

    public String getTitle() {
        String result = "";
        Context context = contextWeakReference.get();
        if (context != null) {
            result = getCommunityTypeName(context, instruction);
        }
        return result;
    }

    protected String getCommunityTypeName(Context context, CommunityInstruction instruction) {
        String type = null;
        // Only these four event types map to a string; any other type leaves the result null, so
        // getTitle can return null even though its fallback is an empty string.
        switch (instruction.getEventType()) {
            case ROAD_WORK:
                type = context.getString(R.string.community_event_type_travaux);
                break;
            case DANGER_ZONE:
                type = context.getString(R.string.community_event_type_danger);
                break;
            case ACCIDENT:
                type = context.getString(R.string.community_event_type_accident);
                break;
            case TRAFFIC_JAM:
                type = context.getString(R.string.community_event_type_bouchon);
                break;
        }
        return type;
    }

    public String getSubtitle() {
        // Always null; this annotation has no subtitle.
        return null;
    }

    public String getDescriptionText() {
        String result = "";
        Context context = contextWeakReference.get();
        if (context != null) {
            result = getCommunityDescription(context, instruction);
        }
        return result;
    }

    protected String getCommunityDescription(Context context, CommunityInstruction instruction) {
        // Minutes are turned into seconds before formatting, e.g. 5 minutes since the last update
        // becomes 300.
        SpannableString time = converter.formatDuration(context, instruction.getMinutesSinceLastUpdate() * 60, 100.0F);

        return context.getString(R.string.community_event_annotation_description, time);
    }

    public EventType getInstructionType(){
        return instruction.getEventType();
    }

    public int getInstructionDistance(){
        return instruction.getActionLength();
    }

}
