package com.sylario.adinapps.ui;

/**
 * A listener who catch the event when an user squeezes a click
 */
public interface SquareExpandDialogListener {
    /**
     * Called when the user clicks inside the expand dialog
     */
    void onExpandedClick();

    /**
     * SquareExpandBanner hides the dialog when ctaLink is null or empty.
     */
    void onExpandedClick(String ctaLink);
}
