/*
 * Holds a drawer entry as two resource ids, a title and an icon, and moves them through a Parcel.
 * writeToParcel writes the title and then the icon, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.telsavel.android.viamichelinmobile.menu.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseDrawerItem implements DrawerItem {
    private int titleId;
    private int iconId;

    public BaseDrawerItem(int titleId, int iconId, Context context) {
        this.titleId = titleId;
        this.iconId = iconId;

    }

    public BaseDrawerItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the same order that writeToParcel writes. Swapping either side would exchange the
     * title and icon ids.
     */
    private void readFromParcel(Parcel in) {
        titleId = in.readInt();
        iconId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleId);
        dest.writeInt(iconId);
    }

    /**
     * Lets Android rebuild items from a Parcel. newArray returns an array of the given size whose
     * slots are all null.
     */
    public static final Parcelable.Creator<BaseDrawerItem> CREATOR = new Parcelable.Creator<BaseDrawerItem>() {
        public BaseDrawerItem createFromParcel(Parcel in) {
            return new BaseDrawerItem(in);
        }

        public BaseDrawerItem[] newArray(int size) {

            return new BaseDrawerItem[size];
        }
    };

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setIcon(int iconId) {
        this.iconId = iconId;
    }
}
