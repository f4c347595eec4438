/*
 * Builds the selectable tiles for declaring a community event: one tile per event type, and
 * direction tiles. Each tile pairs a drawable id with a string id and a selected flag. Event-type
 * tiles carry an EventType. Direction tiles carry none; their direction is worked out later from
 * the drawable id by getEventDirection. In landscape, placeholder tiles pad the direction list,
 * and isValid tells them apart from real tiles.
 */
package com.garvetor.android.navigation.ui.community.event;

import android.content.res.Configuration;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.enums.TrafficFlow;

import java.util.ArrayList;
import java.util.List;

public class DeclarationTypeEvent {

    /**
     * Mutable selection state; only the current-direction tile starts as true.
     */
    public boolean selected = false;
    private int pictoId;
    private int labelId;
    EventType eventType;

    private DeclarationTypeEvent(int pictoId, int labelId, EventType eventType) {
        this.pictoId = pictoId;
        this.labelId = labelId;
        this.eventType = eventType;
    }

    /**
     * Placeholder tile with -1 ids and no type; isValid returns false for it.
     */
    private static DeclarationTypeEvent create() {
        return new DeclarationTypeEvent(-1, -1, null);
    }

    /**
     * Returns a new list on every call, with four tiles in a fixed order: accident, traffic jam,
     * danger zone, road work. None starts selected.
     */
    public static List<DeclarationTypeEvent> getEventTypeItems() {
        List<DeclarationTypeEvent> items = new ArrayList<>();
        items.add(createDeclarationTypeEvent(EventType.ACCIDENT));
        items.add(createDeclarationTypeEvent(EventType.TRAFFIC_JAM));
        items.add(createDeclarationTypeEvent(EventType.DANGER_ZONE));
        items.add(createDeclarationTypeEvent(EventType.ROAD_WORK));

        return items;
    }

    /**
     * Any EventType without a case here returns null, and a null argument makes the switch throw
     * NullPointerException.
     */
    public static DeclarationTypeEvent createDeclarationTypeEvent(EventType accident) {
        DeclarationTypeEvent declarationTypeEvent = null;

        switch (accident) {
            case DANGER_ZONE:
                declarationTypeEvent = new DeclarationTypeEvent(R.drawable.event_pic_zone_danger, R.string.community_event_type_danger, EventType.DANGER_ZONE);
                break;
            case ACCIDENT:
                declarationTypeEvent = new DeclarationTypeEvent(R.drawable.event_pic_accident, R.string.community_event_type_accident, EventType.ACCIDENT);
                break;
            case ROAD_WORK:
                declarationTypeEvent = new DeclarationTypeEvent(R.drawable.event_pic_travaux, R.string.community_event_type_travaux, EventType.ROAD_WORK);
                break;
            case TRAFFIC_JAM:
                declarationTypeEvent = new DeclarationTypeEvent(R.drawable.event_pic_bouchon, R.string.community_event_type_bouchon, EventType.TRAFFIC_JAM);
                break;
        }
        return declarationTypeEvent;
    }

    /**
     * The int argument is a screen orientation compared against
     * Configuration.ORIENTATION_LANDSCAPE. Only HandTraffic.LEFT selects the UK drawables; any
     * other value, including null, selects the others.
     */
    public static List<DeclarationTypeEvent> getEventDirectionItems(int landscape, HandTraffic drivingDirection) {
        return drivingDirection == HandTraffic.LEFT ? getUKDirectionItems(landscape) : getOtherDirectionItems(landscape);
    }

    private static List<DeclarationTypeEvent> getUKDirectionItems(int landscape) {
        return getDirectionItems(landscape, R.drawable.declaration_sens_oppose_uk, R.drawable.declaration_mon_sens_uk);
    }

    private static List<DeclarationTypeEvent> getOtherDirectionItems(int landscape) {
        return getDirectionItems(landscape, R.drawable.declaration_sens_oppose, R.drawable.declaration_mon_sens);
    }

    /**
     * resourceIdLeft becomes the opposite-direction tile and resourceIdRight the current-direction
     * tile, which starts selected. Landscape gives four items (placeholder, opposite, current,
     * placeholder) and portrait gives two (opposite, current).
     */
    private static List<DeclarationTypeEvent> getDirectionItems(int landscape, int resourceIdLeft, int resourceIdRight) {
        List<DeclarationTypeEvent> items = new ArrayList<>();
        DeclarationTypeEvent current = new DeclarationTypeEvent(resourceIdRight, R.string.community_event_mon_sens, null);
        current.selected = true;

        if (landscape == Configuration.ORIENTATION_LANDSCAPE) {
            items.add(create());
            items.add(new DeclarationTypeEvent(resourceIdLeft, R.string.community_event_sens_oppose, null));
            items.add(current);
            items.add(create());
        } else {
            items.add(new DeclarationTypeEvent(resourceIdLeft, R.string.community_event_sens_oppose, null));
            items.add(current);
        }
        return items;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * False only for placeholder tiles from create(), which have both ids set to -1.
     */
    public boolean isValid() {
        return pictoId != -1 && labelId != -1;
    }

    public EventType getEvenType() {
        return eventType;
    }

    /**
     * Maps the drawable id back to a traffic flow, covering both the UK and non-UK drawables.
     * Event-type tiles and placeholders have other ids, so they return null.
     */
    public TrafficFlow getEventDirection() {
        TrafficFlow direction;
        if (getPictoId() == R.drawable.declaration_mon_sens || getPictoId() == R.drawable.declaration_mon_sens_uk) {
            direction = TrafficFlow.CURRENT;
        } else if (getPictoId() == R.drawable.declaration_sens_oppose || getPictoId() == R.drawable.declaration_sens_oppose_uk) {
            direction = TrafficFlow.OPPOSITE;
        } else {
            direction = null;
        }
        return direction;
    }

    public int getPictoId() {
        return pictoId;
    }

}
