/*
 * An empty marker type; MapFacade posts an instance on the UI bus once its fly-to camera animation
 * has finished.
 */
package com.telsavel.android.viamichelinmobile.home.events;

public class ZoomChangedEvent {
}
