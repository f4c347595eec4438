/*
 * A fixed drawer entry holding one title resource id and one icon id, both replaceable through the
 * setters. It is parcelled as two ints, title then icon, and the public Parcel constructor and
 * CREATOR rebuild it in that same order.
 */
package com.telsavel.android.viamichelinmobile.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseDrawerItem implements DrawerItem {

    private int titleId;
    private int iconId;

    public BaseDrawerItem(final int titleId, final int iconId, final Context context) {
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public BaseDrawerItem(final Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Title is written before icon and readFromParcel reads them in this order, so changing
        // only one side would swap the two ids.
        dest.writeInt(titleId);
        dest.writeInt(iconId);
    }

    private void readFromParcel(final Parcel in) {
        titleId = in.readInt();
        iconId = in.readInt();
    }

    public static final Parcelable.Creator<BaseDrawerItem> CREATOR = new Parcelable.Creator<BaseDrawerItem>() {
        @Override
        public BaseDrawerItem createFromParcel(final Parcel in) {
            return new BaseDrawerItem(in);
        }

        @Override
        public BaseDrawerItem[] newArray(final int size) {
            return new BaseDrawerItem[size];
        }
    };

    @Override
    public int getTitleId() {
        return titleId;
    }

    public void setTitle(final int titleId) {
        this.titleId = titleId;
    }

    @Override
    public int getIconId() {
        return iconId;
    }

    public void setIcon(final int iconId) {
        this.iconId = iconId;
    }
}
