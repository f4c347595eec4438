/*
 * Callback interface that receives a SoundError describing a sound failure.
 */
package com.garvetor.android.soundsystem.business;

public interface SoundFacadeErrorListener {
    void onError(SoundError soundError);
}
