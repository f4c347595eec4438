/*
 * A two-state drawer entry: one boolean flag picks between two title resource ids and two icon
 * ids, so setActivated changes what getTitleId and getIconId report without replacing the item. It
 * is parcelled as the flag byte followed by four ints, and CREATOR rebuilds it through the private
 * Parcel constructor.
 */
package com.telsavel.android.viamichelinmobile.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivatedDrawerItem implements DrawerItem {

    private boolean activated;

    private int activatedTitleId;
    private int deactivatedTitleId;

    private int activatedIconId;
    private int deactivatedIconId;

    public ActivatedDrawerItem(final Context context, final boolean initialState, final int activatedIdIconId,
            final int deactivatedIdIconId, final int activatedTitleId, final int deactivatedTitleId) {

        activated = initialState;

        activatedIconId = activatedIdIconId;
        deactivatedIconId = deactivatedIdIconId;

        this.activatedTitleId = activatedTitleId;
        this.deactivatedTitleId = deactivatedTitleId;
    }

    @Override
    public int getTitleId() {
        // With the flag true the activated id is returned, otherwise the deactivated one; e.g. an
        // item built with titles 10 (activated) and 20 (deactivated) reports 20 after
        // setActivated(false).
        return activated ? activatedTitleId : deactivatedTitleId;
    }

    @Override
    public int getIconId() {
        return activated ? activatedIconId : deactivatedIconId;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(final boolean activated) {
        this.activated = activated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order (flag, activated title, deactivated title, activated icon, deactivated
        // icon) must match readFromParcel exactly, because Parcel values carry no names.
        dest.writeByte((byte) (activated ? 1 : 0));
        dest.writeInt(activatedTitleId);
        dest.writeInt(deactivatedTitleId);
        dest.writeInt(activatedIconId);
        dest.writeInt(deactivatedIconId);
    }

    private void readFromParcel(final Parcel in) {
        // The flag travels as byte 1 or 0; any byte other than 1 reads back as deactivated.
        activated = in.readByte() == 1;
        activatedTitleId = in.readInt();
        deactivatedTitleId = in.readInt();
        activatedIconId = in.readInt();
        deactivatedIconId = in.readInt();
    }

    private ActivatedDrawerItem(final Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ActivatedDrawerItem> CREATOR = new Parcelable.Creator<ActivatedDrawerItem>() {
        @Override
        public ActivatedDrawerItem createFromParcel(final Parcel in) {
            return new ActivatedDrawerItem(in);
        }

        @Override
        public ActivatedDrawerItem[] newArray(final int size) {
            return new ActivatedDrawerItem[size];
        }
    };
}
