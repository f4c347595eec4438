package com.telsavel.android.viamichelinmobile.common.rating;

/**
 * hasUsedAppEnough compares with '>', so at least four stored launches are needed.
 */
public class AppRatingConstants {
    /**
     * Number of launches required before asking for a rating
     */
    public static final int MIN_LAUNCHES_BEFORE_RATING = 3;
    public static final String APP_RATING_STATE_KEY = "APP_RATING_STATE";
}
