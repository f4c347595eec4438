/*
 * Assigns each detailed schema a fixed integer code, with gaps between codes, and converts between
 * code and constant. valueOf(int) scans all constants and returns SCHEMA_COMPLEX, code -1, for any
 * code not listed. toString prints the code rather than the constant name.
 */
package com.garvetor.android.navigation.core.domain.instruction;

public enum  ManeuverPredefinedSchemaDetailled
{
    /**
     * Because -1 is also the fallback in valueOf(int), an unlisted code read from a parcel is
     * indistinguishable from a stored SCHEMA_COMPLEX.
     */
    SCHEMA_COMPLEX(-1),
    SCHEMA_LEFT_EXIT(0),
    SCHEMA_RIGHT_EXIT(1),
    SCHEMA_CONTINUE_LEFT_EXIT(2),
    SCHEMA_CONTINUE_RIGHT_EXIT(3),
    SCHEMA_LEFT_BIFURCATION(4),
    SCHEMA_RIGHT_BIFURCATION(5),
    SCHEMA_TURN_LEFT_WITH_ROAD_IN_FRONT(6),
    SCHEMA_TURN_RIGHT_WITH_ROAD_IN_FRONT(7),
    SCHEMA_TURN_LEFT_WITH_ROAD_ON_RIGHT(8),
    SCHEMA_TURN_RIGHT_WITH_ROAD_ON_LEFT(9),
    SCHEMA_TURN_LEFT_AT_CROSSROADS(10),
    SCHEMA_TURN_RIGHT_AT_CROSSROADS(11),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_FRONT_AND_LEFT_TURN_LEFT(12),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_FRONT_AND_RIGHT_TURN_RIGHT(13),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_LEFT_AND_RIGHT_TURN_LEFT(14),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_LEFT_AND_RIGHT_TURN_RIGHT(15),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_FRONT_AND_RIGHT_TURN_FRONT(16),
    SCHEMA_ROUNDABOUT_WITH_THREE_OUTPUTS_FRONT_AND_LEFT_TURN_FRONT(17),
    SCHEMA_ROUNDABOUT_WITH_FOUR_OUTPUTS_PERPENDICULAR_TURN_LEFT(18),
    SCHEMA_ROUNDABOUT_WITH_FOUR_OUTPUTS_PERPENDICULAR_TURN_RIGHT(19),
    SCHEMA_ROUNDABOUT_WITH_FOUR_OUTPUTS_PERPENDICULAR_TURN_FRONT(20),
    /**
     * Codes such as 21, 22 and 24 are unassigned, so those numbers also map to SCHEMA_COMPLEX.
     */
    SCHEMA_NOT_LEFT_EXIT_AHEAD_LEFT_BIFURCATION(23),
    SCHEMA_SECOND_LEFT_EXIT(25),
    SCHEMA_NOT_RIGHT_EXIT_AHEAD_RIGHT_BIFURCATION(30),
    SCHEMA_SECOND_RIGHT_EXIT(32),
    SCHEMA_LEFT_THEN_RIGHT_BIFURCATION(36),
    SCHEMA_RIGHT_THEN_LEFT_BIFURCATION(41),
    SCHEMA_LEFT_EXIT_LEFT_BIFURCATION(47),
    SCHEMA_LEFT_EXIT_RIGHT_BIFURCATION(48),
    SCHEMA_RIGHT_EXIT_LEFT_BIFURCATION(53),
    SCHEMA_RIGHT_EXIT_RIGHT_BIFURCATION(54);

    private int value;
    private  ManeuverPredefinedSchemaDetailled(int value)
    {
        this.value = value;
    }

    /**
     * Linear scan over values() on each call. This overloads rather than replaces Enum's
     * name-based valueOf(String), which still expects the constant name, not the number toString
     * returns.
     */
    public static ManeuverPredefinedSchemaDetailled valueOf(int i)
    {
        for(ManeuverPredefinedSchemaDetailled s : values())
        {
            if(s.value == i)
            {
                return s;
            }
        }
        return ManeuverPredefinedSchemaDetailled.SCHEMA_COMPLEX;
    }

    /**
     * This code, not the ordinal, is what Maneuver writes to a parcel for this enum.
     */
    public int getValue() { return value;  }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
