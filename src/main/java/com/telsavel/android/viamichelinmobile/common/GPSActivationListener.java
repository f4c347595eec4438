/*
 * Callback used by the GPS dialog's No button instead of plain dismissal.
 */
package com.telsavel.android.viamichelinmobile.common;

public interface GPSActivationListener {
    void onGPSDialogDismissing();
}
