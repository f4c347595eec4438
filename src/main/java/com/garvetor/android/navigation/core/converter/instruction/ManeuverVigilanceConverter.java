/*
 * Builds a ManeuverVigilance from an itinerary vigilance message, pairing a simplified schema
 * looked up from the message's picture id with the message text.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaSimplified;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverVigilance;

public class ManeuverVigilanceConverter implements AbstractConverter<MITIVigilanceMessage, ManeuverVigilance> {

    @Override
    public ManeuverVigilance convert(MITIVigilanceMessage item) {
        // The id goes through ManeuverPredefinedSchemaSimplified.valueOf, the same lookup
        // ManeuverConverter uses for the 3D schema code, so both share one set of ids.
        return new ManeuverVigilance(
                ManeuverPredefinedSchemaSimplified.valueOf(item.getPictold()),
                item.getMessage());
    }
}
