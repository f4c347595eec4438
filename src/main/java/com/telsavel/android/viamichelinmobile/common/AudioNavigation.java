/*
 * Audio output choices for navigation, keyed by int values. fromValue matches on the value, so
 * fromValue(-1) gives NONE, while an unmatched value such as 5 gives SPEAKER.
 */
package com.telsavel.android.viamichelinmobile.common;

public enum AudioNavigation {
    BLUETOOTH_AS_CALL(0),
    SPEAKER(1),
    NONE(-1);

    private int value;

    AudioNavigation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AudioNavigation fromValue(int id) {
        for (AudioNavigation audioNavigation : values()) {
            if (audioNavigation.getValue() == id) {
                return audioNavigation;
            }
        }

        return SPEAKER;
    }
}
