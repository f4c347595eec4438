/*
 * Adapts a CompletionContent to Address. The full address text and its highlights come from that
 * content, and every other field is empty or absent.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.GeocodedLocation;

public class CompletionAddress implements Address {

    private CompletionContent completionContent;

    public CompletionAddress(CompletionContent completionContent) {
        this.completionContent = completionContent;
    }

    public String getAddress() {
        return completionContent.getFullAddress();
    }

    @Override
    public Integer[][] getAddressHighlights() {
        return completionContent.getHighlights();
    }

    /**
     * Highlights are always read back from the content, so values passed here are dropped.
     */
    @Override
    public void setAddressHighlights(Integer[][] addressHightLights) {
    }

    /**
     * There is no location, so the inherited getMTPLocation returns null for completions.
     */
    @Override
    public GeocodedLocation getGeocodedLocation() {
        return null;
    }

    /**
     * The name is an empty string rather than null.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public Integer[][] getNameHighlights() {
        // Returns a new empty array on each call.
        return new Integer[0][];
    }

    @Override
    public void setNameHighlights(Integer[][] nameHightLights) {
    }

    @Override
    public Drawable getPhoto() {
        return null;
    }

}
