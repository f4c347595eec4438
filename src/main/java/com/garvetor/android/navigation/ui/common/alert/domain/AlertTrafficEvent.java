/*
 * Mutable holder that pairs a wording text with a picto identifier; unset fields stay null and
 * zero.
 */
package com.garvetor.android.navigation.ui.common.alert.domain;

public class AlertTrafficEvent {
    private String wording;
    private int pictoIdentifier;

    public int getPictoIdentifier() {
        return pictoIdentifier;
    }

    public void setPictoIdentifier(int pictoIdentifier) {
        this.pictoIdentifier = pictoIdentifier;
    }

    public String getWording() {
        return wording;
    }

    public void setWording(String wording) {
        this.wording = wording;
    }
}
