/*
 * Copies an itinerary turn into a navigation Turn, taking over position, distance thresholds,
 * priority and turn type with no other change.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITTurn;
import com.garvetor.android.navigation.core.domain.instruction.Turn;

public class TurnConverter implements PrioritizedInformationConverter<Turn, MITTurn> {

    @Override
    public Turn convert(MITTurn item) {
        // Turn type follows priority, after the four distances in constructor order.
        Turn turn = new Turn(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getPriority(),
                item.getTurnType());
        return turn;

    }
}
