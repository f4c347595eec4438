/*
 * Two states for the zoom controls: faded or fully opaque.
 */
package com.telsavel.android.viamichelinmobile.zoom;

enum ZoomStatus {
    Transparent,
    Visible
}
