/*
 * Kinds of failure that a SoundError can report to listeners.
 */
package com.garvetor.android.soundsystem.business;

public enum SoundErrorType {

    VOCAL_DEACTIVATED,
    NOT_SUPPORTED_LANGUAGE,
    MISSING_LANGUAGE
}
