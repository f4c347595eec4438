/*
 * Lists the two display states a map control can take.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls;

public enum MapControlStatus {
    Transparent,
    Visible;
}
