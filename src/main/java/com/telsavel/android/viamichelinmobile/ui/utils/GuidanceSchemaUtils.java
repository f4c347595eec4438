/*
 * Translates an integer maneuver schema code into the drawable that pictures it, using a lookup
 * table filled once when the class loads. The private constants name the codes the table knows,
 * and findResourceId is the only way to read the table. It answers NO_FOUND_SCHEMAT both for the
 * code marked complex and for any code without an entry, so a single comparison with that constant
 * tells a caller that no predefined picture exists.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import android.util.SparseIntArray;

import com.telsavel.android.viamichelinmobile.R;

public class GuidanceSchemaUtils {
	
	/**
	 * Value that findResourceId returns when no predefined drawable applies, whether the code is
	 * COMPLEX or simply has no entry; it is public so callers can compare a result against it.
	 */
	public static final int NO_FOUND_SCHEMAT = 223;

	/**
	 * Each code below is keyed to the drawable whose name carries the same number, for example
	 * BIFURCATION_RIGHT_LEFT 41 to predefined_schema_41. Values such as 21, 22, 24 and 26 are
	 * skipped, so they have no entry and resolve to NO_FOUND_SCHEMAT.
	 */
	private static final int EXIT_LEFT = 0;
	private static final int EXIT_RIGHT = 1;
	private static final int CONTINUE_EXIT_LEFT = 2;
	private static final int CONTINUE_EXIT_RIGHT = 3;
	private static final int BIFURCATION_LEFT = 4;
	private static final int BIFURCATION_RIGHT = 5;
	private static final int TURN_LEFT_NOT_AHEAD = 6;
	private static final int TURN_RIGHT_NOT_AHEAD = 7;
	private static final int TURN_LEFT_NOT_RIGHT = 8;
	private static final int TURN_RIGHT_NOT_LEFT = 9;
	private static final int TURN_LEFT_AT_CROSSING = 10;
	private static final int TURN_RIGHT_AT_CROSSING = 11;
	private static final int ROUNDABOUT_TURN_LEFT_NOT_AHEAD = 12;
	private static final int ROUNDABOUT_TURN_RIGHT_NOT_AHEAD = 13;
	private static final int ROUNDABOUT_TURN_LEFT_NOT_RIGHT = 14;
	private static final int ROUNDABOUT_TURN_RIGHT_NOT_LEFT = 15;
	private static final int ROUNDABOUT_AHEAD_NOT_LEFT = 16;
	private static final int ROUNDABOUT_AHEAD_NOT_RIGHT = 17;
	private static final int ROUNDABOUT_CROSS_TURN_LEFT = 18;
	private static final int ROUNDABOUT_CROSS_TURN_RIGHT = 19;
	private static final int ROUNDABOUT_CROSS_AHEAD = 20;
	private static final int AHEAD_NOT_LEFT_EXIT_BIFURCATION_LEFT = 23;
	private static final int AHEAD_NOT_RIGHT_EXIT_BIFURCATION_RIGHT = 30;
	private static final int BIFURCATION_RIGHT_LEFT = 41;
	private static final int LEFT_EXIT_RIGHT_BIFURCATION = 48;
	private static final int RIGHT_EXIT_RIGHT_BIFURCATION = 54;
	private static final int BIFURCATION_LEFT_RIGHT = 36;
	private static final int SECOND_ON_RIGHT = 32;
	private static final int SECOND_ON_LEFT = 25;
	private static final int LEFT_EXIT_LEFT_BIFURCATION = 47;
	private static final int RIGHT_EXIT_LEFT_BIFURCATION = 53;
	/**
	 * Unlike the unmapped codes, this negative code has an explicit entry, and that entry holds
	 * the same NO_FOUND_SCHEMAT value.
	 */
	private static final int COMPLEX = -1;

	/**
	 * Code-to-drawable table, written only in the static block below and afterwards only read by
	 * findResourceId.
	 */
	private static SparseIntArray schemaCode;

	static {
		// Entries are appended in strictly ascending key order, from -1 first to 54 last, which
		// lets SparseIntArray.append place each one at the end of its sorted arrays. A key out of
		// order would still be stored, but through the slower insertion path, so keep this order
		// when adding codes.
		schemaCode = new SparseIntArray();
		// When the schematic is complex we display the classic picto
		schemaCode.append(COMPLEX, NO_FOUND_SCHEMAT);
		
		schemaCode.append(EXIT_LEFT, R.drawable.predefined_schema_00);
		schemaCode.append(EXIT_RIGHT, R.drawable.predefined_schema_01);
		schemaCode.append(CONTINUE_EXIT_LEFT, R.drawable.predefined_schema_02);
		schemaCode.append(CONTINUE_EXIT_RIGHT, R.drawable.predefined_schema_03);
		schemaCode.append(BIFURCATION_LEFT, R.drawable.predefined_schema_04);
		schemaCode.append(BIFURCATION_RIGHT, R.drawable.predefined_schema_05);
		schemaCode.append(TURN_LEFT_NOT_AHEAD, R.drawable.predefined_schema_06);
		schemaCode.append(TURN_RIGHT_NOT_AHEAD, R.drawable.predefined_schema_07);
		schemaCode.append(TURN_LEFT_NOT_RIGHT, R.drawable.predefined_schema_08);
		schemaCode.append(TURN_RIGHT_NOT_LEFT, R.drawable.predefined_schema_09);
		schemaCode.append(TURN_LEFT_AT_CROSSING, R.drawable.predefined_schema_10);
		schemaCode.append(TURN_RIGHT_AT_CROSSING, R.drawable.predefined_schema_11);
		schemaCode.append(ROUNDABOUT_TURN_LEFT_NOT_AHEAD, R.drawable.predefined_schema_12);
		schemaCode.append(ROUNDABOUT_TURN_RIGHT_NOT_AHEAD, R.drawable.predefined_schema_13);
		schemaCode.append(ROUNDABOUT_TURN_LEFT_NOT_RIGHT, R.drawable.predefined_schema_14);
		schemaCode.append(ROUNDABOUT_TURN_RIGHT_NOT_LEFT, R.drawable.predefined_schema_15);
		schemaCode.append(ROUNDABOUT_AHEAD_NOT_LEFT, R.drawable.predefined_schema_16);
		schemaCode.append(ROUNDABOUT_AHEAD_NOT_RIGHT, R.drawable.predefined_schema_17);
		schemaCode.append(ROUNDABOUT_CROSS_TURN_LEFT, R.drawable.predefined_schema_18);
		schemaCode.append(ROUNDABOUT_CROSS_TURN_RIGHT, R.drawable.predefined_schema_19);
		schemaCode.append(ROUNDABOUT_CROSS_AHEAD, R.drawable.predefined_schema_20);
		schemaCode.append(AHEAD_NOT_LEFT_EXIT_BIFURCATION_LEFT, R.drawable.predefined_schema_23);
		schemaCode.append(SECOND_ON_LEFT, R.drawable.predefined_schema_25);
		schemaCode.append(AHEAD_NOT_RIGHT_EXIT_BIFURCATION_RIGHT, R.drawable.predefined_schema_30);
		schemaCode.append(SECOND_ON_RIGHT, R.drawable.predefined_schema_32);
		schemaCode.append(BIFURCATION_LEFT_RIGHT, R.drawable.predefined_schema_36);
		schemaCode.append(BIFURCATION_RIGHT_LEFT, R.drawable.predefined_schema_41);
		schemaCode.append(LEFT_EXIT_LEFT_BIFURCATION, R.drawable.predefined_schema_47);
		schemaCode.append(LEFT_EXIT_RIGHT_BIFURCATION, R.drawable.predefined_schema_48);
		schemaCode.append(RIGHT_EXIT_LEFT_BIFURCATION, R.drawable.predefined_schema_53);
		schemaCode.append(RIGHT_EXIT_RIGHT_BIFURCATION, R.drawable.predefined_schema_54);
	}
	
	/**
	 * Looks the key up with a binary search and falls back to NO_FOUND_SCHEMAT when it is absent.
	 * For example, 25 gives predefined_schema_25, 24 gives NO_FOUND_SCHEMAT because it has no
	 * entry, and -1 gives NO_FOUND_SCHEMAT through its explicit entry.
	 */
	public static int findResourceId(int schemaId){
		return schemaCode.get(schemaId, NO_FOUND_SCHEMAT);
	}
}
