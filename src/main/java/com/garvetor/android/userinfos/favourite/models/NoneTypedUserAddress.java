/*
 * An address typed FAVOURITE whose text fields are null or empty and whose coordinates are zero.
 */
package com.garvetor.android.userinfos.favourite.models;

public class NoneTypedUserAddress extends TypedUserAddress {

    public NoneTypedUserAddress() {
         super(null, "", null, "", null, 0, 0, AddressType.FAVOURITE);
    }

}
