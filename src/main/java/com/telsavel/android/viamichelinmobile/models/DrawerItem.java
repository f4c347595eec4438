/*
 * Contract for drawer entries: parcelable, exposing title and icon resource ids.
 */
package com.telsavel.android.viamichelinmobile.models;

import android.os.Parcelable;

public interface DrawerItem extends Parcelable {

    int getTitleId();

    int getIconId();
}
