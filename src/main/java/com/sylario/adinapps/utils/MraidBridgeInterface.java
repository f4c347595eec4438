/*
 * Declares a single callback that sends an event name to an MraidWebView.
 */
package com.sylario.adinapps.utils;

import com.sylario.adinapps.ui.MraidWebView;

/**
 * Interface to fireEvent;
 */
public interface MraidBridgeInterface {
    void fireEvent(MraidWebView mraidWebView, String event);
}
