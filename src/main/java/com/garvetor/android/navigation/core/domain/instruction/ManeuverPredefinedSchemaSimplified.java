/*
 * Gives each simplified schema an integer code from 0 to 29 that equals its declaration position,
 * and converts codes back to constants. valueOf(int) returns TYPE_NONE for any code outside that
 * range, and toString prints the code.
 */
package com.garvetor.android.navigation.core.domain.instruction;

public enum ManeuverPredefinedSchemaSimplified
{
    /**
     * Maneuver parcels these by ordinal and reads them back by value, so inserting or reordering
     * constants without renumbering breaks that round trip.
     */
    TYPE_NONE(0),
    TYPE_ROUNDABOUT_CROSS(1),
    TYPE_ROUNDABOUT_PLUS_45(2),
    TYPE_ROUNDABOUT_PLUS_90(3),
    TYPE_ROUNDABOUT_PLUS_135(4),
    TYPE_ROUNDABOUT_PLUS_180(5),
    TYPE_ROUNDABOUT_MINUS_45(6),
    TYPE_ROUNDABOUT_MINUS_90(7),
    TYPE_ROUNDABOUT_MINUS_135(8),
    TYPE_ROUNDABOUT_MINUS_180(9),
    TYPE_STRAIGHT_FORWARD(10),
    TYPE_EXIT_LEFT(11),
    TYPE_KEEP_LEFT(12),
    TYPE_TURN_LEFT_45(13),
    TYPE_TURN_LEFT_90(14),
    TYPE_TURN_LEFT_135(15),
    TYPE_U_TURN_LEFT(16),
    TYPE_EXIT_RIGHT(17),
    TYPE_KEEP_RIGHT(18),
    TYPE_TURN_RIGHT_45(19),
    TYPE_TURN_RIGHT_90(20),
    TYPE_TURN_RIGHT_135(21),
    TYPE_U_TURN_RIGHT(22),
    TYPE_SECOND_RIGHT(23),
    TYPE_AHEAD_BIFURCATION_RIGHT(24),
    TYPE_LEFT_RIGHT(25),
    TYPE_SECOND_LEFT(26),
    TYPE_AHEAD_BIFURCATION_LEFT(27),
    TYPE_RIGHT_LEFT(28),
    TYPE_END_ON_ROUNDABOUT(29);

    private int value;
    private ManeuverPredefinedSchemaSimplified(int value)
    {
        this.value = value;
    }

    /**
     * For example, 30 or -1 reads back as TYPE_NONE, the same result as a stored 0.
     */
    public static ManeuverPredefinedSchemaSimplified valueOf(int i)
    {
        for(ManeuverPredefinedSchemaSimplified s : values())
        {
            if(s.value == i)
            {
                return s;
            }
        }
        return ManeuverPredefinedSchemaSimplified.TYPE_NONE;
    }

    public int getValue() { return value;  }
    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
