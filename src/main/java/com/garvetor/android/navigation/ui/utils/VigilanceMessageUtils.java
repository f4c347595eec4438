/*
 * Maps simplified maneuver schemas to drawable resource ids for vigilance pictures. The map is
 * filled once, when the class loads, and findResourceId reads it.
 */
package com.garvetor.android.navigation.ui.utils;

import com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaSimplified;
import com.garvetor.android.navigation.ui.R;

import java.util.HashMap;
import java.util.Map;

import static com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaSimplified.*;

public class VigilanceMessageUtils {

    /**
     * A HashMap keyed by enum constants, holding 29 entries, each pointing to a distinct drawable.
     * Schemas not put below have no entry.
     */
    public static Map<ManeuverPredefinedSchemaSimplified, Integer> schemaCode = new HashMap<>();

    static {
        // Roundabout schemas take pictures 1 to 9: crossing first, then the plus angles, then the
        // minus angles in 45-degree steps.
        schemaCode.put(TYPE_ROUNDABOUT_CROSS, R.drawable.pic_vigilance_1);
        schemaCode.put(TYPE_ROUNDABOUT_PLUS_45, R.drawable.pic_vigilance_2);
        schemaCode.put(TYPE_ROUNDABOUT_PLUS_90, R.drawable.pic_vigilance_3);
        schemaCode.put(TYPE_ROUNDABOUT_PLUS_135, R.drawable.pic_vigilance_4);
        schemaCode.put(TYPE_ROUNDABOUT_PLUS_180, R.drawable.pic_vigilance_5);
        schemaCode.put(TYPE_ROUNDABOUT_MINUS_45, R.drawable.pic_vigilance_6);
        schemaCode.put(TYPE_ROUNDABOUT_MINUS_90, R.drawable.pic_vigilance_7);
        schemaCode.put(TYPE_ROUNDABOUT_MINUS_135, R.drawable.pic_vigilance_8);
        schemaCode.put(TYPE_ROUNDABOUT_MINUS_180, R.drawable.pic_vigilance_9);

        // Non-roundabout schemas take pictures 10 to 29, the last being the end-on-roundabout
        // case.
        schemaCode.put(TYPE_STRAIGHT_FORWARD, R.drawable.pic_vigilance_10);
        schemaCode.put(TYPE_EXIT_LEFT, R.drawable.pic_vigilance_11);
        schemaCode.put(TYPE_KEEP_LEFT, R.drawable.pic_vigilance_12);
        schemaCode.put(TYPE_TURN_LEFT_45, R.drawable.pic_vigilance_13);
        schemaCode.put(TYPE_TURN_LEFT_90, R.drawable.pic_vigilance_14);
        schemaCode.put(TYPE_TURN_LEFT_135, R.drawable.pic_vigilance_15);
        schemaCode.put(TYPE_U_TURN_LEFT, R.drawable.pic_vigilance_16);
        schemaCode.put(TYPE_EXIT_RIGHT, R.drawable.pic_vigilance_17);
        schemaCode.put(TYPE_KEEP_RIGHT, R.drawable.pic_vigilance_18);
        schemaCode.put(TYPE_TURN_RIGHT_45, R.drawable.pic_vigilance_19);
        schemaCode.put(TYPE_TURN_RIGHT_90, R.drawable.pic_vigilance_20);
        schemaCode.put(TYPE_TURN_RIGHT_135, R.drawable.pic_vigilance_21);
        schemaCode.put(TYPE_U_TURN_RIGHT, R.drawable.pic_vigilance_22);
        schemaCode.put(TYPE_SECOND_RIGHT, R.drawable.pic_vigilance_23);
        schemaCode.put(TYPE_AHEAD_BIFURCATION_RIGHT, R.drawable.pic_vigilance_24);
        schemaCode.put(TYPE_LEFT_RIGHT, R.drawable.pic_vigilance_25);
        schemaCode.put(TYPE_SECOND_LEFT, R.drawable.pic_vigilance_26);
        schemaCode.put(TYPE_AHEAD_BIFURCATION_LEFT, R.drawable.pic_vigilance_27);
        schemaCode.put(TYPE_RIGHT_LEFT, R.drawable.pic_vigilance_28);
        schemaCode.put(TYPE_END_ON_ROUNDABOUT, R.drawable.pic_vigilance_29);
    }

    /**
     * The Integer from get is auto-unboxed to int. A schema with no entry, or a null argument,
     * makes get return null, and the unboxing then throws NullPointerException.
     */
    public static int findResourceId(ManeuverPredefinedSchemaSimplified maneuverVigilanceType) {
        return schemaCode.get(maneuverVigilanceType);
    }
}
