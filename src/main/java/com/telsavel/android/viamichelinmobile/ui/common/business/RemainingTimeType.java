package com.telsavel.android.viamichelinmobile.ui.common.business;

/**
 * Tells which format RemainingTimeObject used. Exactly 60 whole minutes counts as
 * MORE_THAN_AN_HOUR.
 */
public enum RemainingTimeType {

    // For remaining time less than 1 hour
    // Example : LESS_THAN_AN_HOUR = 24 minutes
    LESS_THAN_AN_HOUR,
    // For remaining time more than 1 hour
    // Example : MORE_THAN_AN_HOUR = 1 h 12
    MORE_THAN_AN_HOUR,
}
