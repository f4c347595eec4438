/*
 * Plugs into Parceler's ArrayListParcelConverter for lists of plain Object, supplying the per-item
 * hooks while the base class handles the list itself.
 */
package com.garvetor.android.navigation.core.domain.option;

import android.os.Parcel;

import org.parceler.converter.ArrayListParcelConverter;

public class ObjectListParcelConverter extends ArrayListParcelConverter<Object> {

    @Override
    public Object itemFromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public void itemToParcel(Object object, Parcel parcel) {

    }

}
