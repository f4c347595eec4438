/*
 * Two priority levels carried by a SoundObject; LOW is the default.
 */
package com.garvetor.android.soundsystem.business;

public enum SoundPriority {
    TOP,
    LOW
}
