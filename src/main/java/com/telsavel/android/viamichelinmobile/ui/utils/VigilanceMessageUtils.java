/*
 * Maps each simplified maneuver schema to the drawable shown with a vigilance message, through a
 * table filled once when the class loads. The int overload converts a raw code into the enum and
 * then uses the same lookup. Both entry points therefore depend on the map holding the requested
 * schema.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaSimplified;
import com.telsavel.android.viamichelinmobile.R;

import java.util.HashMap;
import java.util.Map;

public class VigilanceMessageUtils {
    
    /**
     * Holds 29 schemas, each mapped to a distinct pic_vigilance drawable numbered 1 to 29. The
     * field is public and the map can be modified, so a write from outside changes every later
     * lookup.
     */
    public static Map<ManeuverPredefinedSchemaSimplified, Integer> schemaCode;

    static {
        schemaCode = new HashMap<>();
        // The roundabout entries, a crossing plus exits at plus and minus 45, 90, 135 and 180,
        // take drawables 1 to 9.
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_CROSS, R.drawable.pic_vigilance_1);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_PLUS_45, R.drawable.pic_vigilance_2);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_PLUS_90, R.drawable.pic_vigilance_3);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_PLUS_135, R.drawable.pic_vigilance_4);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_PLUS_180, R.drawable.pic_vigilance_5);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_MINUS_45, R.drawable.pic_vigilance_6);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_MINUS_90, R.drawable.pic_vigilance_7);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_MINUS_135, R.drawable.pic_vigilance_8);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_ROUNDABOUT_MINUS_180, R.drawable.pic_vigilance_9);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_STRAIGHT_FORWARD, R.drawable.pic_vigilance_10);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_EXIT_LEFT, R.drawable.pic_vigilance_11);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_KEEP_LEFT, R.drawable.pic_vigilance_12);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_LEFT_45, R.drawable.pic_vigilance_13);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_LEFT_90, R.drawable.pic_vigilance_14);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_LEFT_135, R.drawable.pic_vigilance_15);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_U_TURN_LEFT, R.drawable.pic_vigilance_16);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_EXIT_RIGHT, R.drawable.pic_vigilance_17);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_KEEP_RIGHT, R.drawable.pic_vigilance_18);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_RIGHT_45, R.drawable.pic_vigilance_19);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_RIGHT_90, R.drawable.pic_vigilance_20);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_TURN_RIGHT_135, R.drawable.pic_vigilance_21);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_U_TURN_RIGHT, R.drawable.pic_vigilance_22);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_SECOND_RIGHT, R.drawable.pic_vigilance_23);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_AHEAD_BIFURCATION_RIGHT, R.drawable.pic_vigilance_24);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_LEFT_RIGHT, R.drawable.pic_vigilance_25);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_SECOND_LEFT, R.drawable.pic_vigilance_26);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_AHEAD_BIFURCATION_LEFT, R.drawable.pic_vigilance_27);
        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_RIGHT_LEFT, R.drawable.pic_vigilance_28);

        schemaCode.put(ManeuverPredefinedSchemaSimplified.TYPE_END_ON_ROUNDABOUT, R.drawable.pic_vigilance_29);
    }

    public static int findResourceId(final ManeuverPredefinedSchemaSimplified schemaId) {
        // HashMap.get returns an Integer that is unboxed to int on return. A schema with no entry,
        // or null, therefore yields null and throws NullPointerException; unlike
        // GuidanceSchemaUtils there is no fallback value. For example, TYPE_KEEP_LEFT gives
        // pic_vigilance_12.
        return schemaCode.get(schemaId);
    }

    public static int findResourceId(final int schemaId) {
        // Converts the raw code with the enum's own valueOf(int) and reuses the lookup above, so
        // the unboxing rule applies to the constant it returns, and a null result also throws.
        return findResourceId(ManeuverPredefinedSchemaSimplified.valueOf(schemaId));
    }
}
