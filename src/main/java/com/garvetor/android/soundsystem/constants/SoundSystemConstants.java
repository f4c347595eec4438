/*
 * Shared constants: a sentinel utterance ID string and two pitch values, 1.0 and 0.5.
 */
package com.garvetor.android.soundsystem.constants;

public class SoundSystemConstants {

    public static final String UTTERANCE_ID_NONE = "-1";

    public static final float FOCUS_PITCH = 1.0f;
    public static final float DUCK_PITCH = 0.5f;
}
