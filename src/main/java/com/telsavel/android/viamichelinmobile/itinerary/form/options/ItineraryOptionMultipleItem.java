/*
 * Pairs an option value with the string resource id of its label; getDescription resolves that id
 * through whichever Context is passed, at each call.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.content.Context;

public class ItineraryOptionMultipleItem<OptionEnum> {

    private int description;

    private OptionEnum optionEnum;

    public ItineraryOptionMultipleItem(OptionEnum optionEnum, int description) {
        this.description = description;
        this.optionEnum = optionEnum;
    }

    public String getDescription(Context ctx) {
        return ctx.getString(description);
    }

    public OptionEnum getOptionEnum() {
        return optionEnum;
    }
}
