/*
 * Receives the yes, later and no clicks of a rating dialog.
 */
package com.telsavel.android.viamichelinmobile.common.rating;

public interface RatingListener {
    public abstract void onYesClickListener();

    public abstract void onLaterClickListener();

    public abstract void onNoClickListener();
}
