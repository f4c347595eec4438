/*
 * A mutable Address for a contact, filled in through setters after it is built. It has no
 * location, so getMTPLocation gives null.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;

public class ContactAddress implements Address {

    /**
     * The name and address stay null until their setters are called.
     */
    private String name;
    private String address;
    /**
     * Both highlight arrays start empty so that readers need no null check. The setters store the
     * given array reference as is, which may be null.
     */
    private Integer[][] addressHighLights = new Integer[0][];
    private Integer[][] nameHighLights = new Integer[0][];
    /**
     * The only field besides the highlights that a caller can set here; it stays null until
     * setPhoto is called.
     */
    private Drawable photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer[][] getNameHighlights() {
        return nameHighLights;
    }

    public void setNameHighlights(Integer[][] nameHightLights) {
        this.nameHighLights = nameHightLights;
    }

    public Integer[][] getAddressHighlights() {
        return addressHighLights;
    }

    public void setAddressHighlights(Integer[][] addressHightLights) {
        this.addressHighLights = addressHightLights;
    }

    public Drawable getPhoto() {
        return photo;
    }

    public void setPhoto(Drawable photo) {
        this.photo = photo;
    }

    @Override
    public GeocodedLocation getGeocodedLocation() {
        return null;
    }

}
