/*
 * Marker type with no methods, bounding what controllers produce and what a NavigationView
 * receives.
 */
package com.telsavel.android.viamichelinmobile.guidance;

public interface ViewModel {
}
