package com.sylario.adinapps.mraid;

/** The {@link MraidOnCloseListener} class listen when an expanded MRAID banner is going to be closed. */
public interface MraidOnCloseListener {

    /** Called when an expanded MRAID banner is going to be closed. */
    void onClose();
}
