/*
 * Four plain enum constants with no codes, fields or methods.
 */
package com.garvetor.android.navigation.core.domain.instruction;

public enum ManeuverState{
    NONE,
    ACTION,
    VIGILANCE,
    REST
}
