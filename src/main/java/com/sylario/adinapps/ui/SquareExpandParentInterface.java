package com.sylario.adinapps.ui;

import android.content.Context;
import android.view.View;

import com.sylario.adinapps.model.Model;

/**
 * An listener used to marry the AdInApps view with all its content
 */
public interface SquareExpandParentInterface {
    /**
     * Calculates the rectangle inside which an expand dialog should go in
     * 
     * @return the four bounds, followed by the no title bar and fullscreen flags
     */
    int[] calculateExpandedBounds(SquareExpandBanner expandBanner);

    /**
     * Called when the AdInApps view is clicked
     * 
     * @param v the clicked view
     */
    void onClick(View v);

    /**
     * Gets the current activity context
     * 
     * @return an Activity context
     */
    Context getContext();

    /**
     * Gets the data model
     * 
     * @return the Model
     */
    Model getDataLoader();

    /**
     * Gets the current layout offset
     * 
     * @return the Y screen offset
     */
    int getScreenYOffset();

    /**
     * Gets the user's click on the ad.
     * 
     * @param rootUrl rootUrl of the ad, used for tracking
     * @param clickthrough the clicked link
     */
    void onClick(String rootUrl, String clickthrough);

    /**
     * Gets the adSubType
     * 
     * @return adSubType
     */
    String getAdSubType();
}
