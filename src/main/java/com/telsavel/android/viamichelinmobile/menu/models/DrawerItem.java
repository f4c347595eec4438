/*
 * Contract for a drawer entry: a parcelable item that exposes a title resource id and an icon
 * resource id.
 */
package com.telsavel.android.viamichelinmobile.menu.models;

import android.os.Parcelable;

public interface DrawerItem extends Parcelable {
    int getTitleId();
    int getIconId();
}
