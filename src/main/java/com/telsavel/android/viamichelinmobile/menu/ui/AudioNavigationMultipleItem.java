package com.telsavel.android.viamichelinmobile.menu.ui;

import android.content.Context;

/**
 * This class defines a AudioNavigationMultipleItem, it contains a description and a short description (string
 * resource ids) and a generic object (OptionEnum)
 *
 */
public class AudioNavigationMultipleItem<OptionEnum> {

    /**
     * The description values are string resource ids, looked up on each call to the getters.
     */
    public AudioNavigationMultipleItem(OptionEnum optionEnum, int description, int shortDescription) {
        this.shortDescription = shortDescription;
        this.description = description;
        this.optionEnum = optionEnum;
    }

    /**
     * Needs a Context because only the resource id is stored.
     */
    public String getDescription(final Context context) {
        return context.getString(description);
    }

    public String getShortDescription(final Context context) {
        return context.getString(shortDescription);
    }

    public OptionEnum getOptionEnum() {
        return optionEnum;
    }

    private int description;
    private int shortDescription;
    private OptionEnum optionEnum;

}
