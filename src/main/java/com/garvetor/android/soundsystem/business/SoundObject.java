/*
 * Holds a text to play together with its SoundPriority; both fields are public and can be changed
 * after construction.
 */
package com.garvetor.android.soundsystem.business;

public class SoundObject {

    public String textToPlay;

    public SoundPriority soundPriority;

    public SoundObject(String textToPlay) {
        // Without an explicit priority the object defaults to LOW.
        initSoundObject(textToPlay, SoundPriority.LOW);
    }

    public SoundObject(String textToPlay, SoundPriority priority) {
        initSoundObject(textToPlay, priority);
    }

    @Override
    public String toString() {
        return "SoundObject{" +
                "textToPlay='" + textToPlay + '\'' +
                ", soundPriority=" + soundPriority +
                '}';
    }

    /**
     * Shared by both constructors so the two fields are set in one place.
     */
    private void initSoundObject(String textToPlay, SoundPriority soundPriority) {
        this.textToPlay = textToPlay;
        this.soundPriority = soundPriority;
    }
}
