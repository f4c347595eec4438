/*
 * Immutable description of an alert category: its string id, its int picto and wording ids, and
 * whether it is on by default.
 */
package com.garvetor.android.navigation.ui.common.alert.domain;

/**
 * Pictogramme des alertes trafics ainsi que les textes associés
 */
public class AlertCategory {

    private String id;

    private int idPicto;

    private boolean activeByDefault;

    private int idWording;

    /**
     * The parameter order puts idWording before activeByDefault, unlike the field order, so the
     * two ints are passed picto first and then wording.
     */
    public AlertCategory(String id, int idPicto, int idWording, boolean activeByDefault) {
        this.id = id;
        this.idPicto = idPicto;
        this.idWording = idWording;
        this.activeByDefault = activeByDefault;
    }

    public int getIdPicto() {
        return idPicto;
    }

    public int getIdWording() {
        return idWording;
    }

    public String getId() {
        return id;
    }

    public boolean isActiveByDefault() {
        return activeByDefault;
    }
}
