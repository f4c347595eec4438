/*
 * Immutable description of one selectable alert category: its string id, a drawable and a string
 * resource id, and whether it counts as enabled when no preference has been stored for it.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.domain;

public class AlertCategory {

	private int idPicto;
	private int idWording;
	private String id;
	private boolean activeByDefault;
	
	public AlertCategory(String id, int idPicto, int idWording, boolean activeByDefault) {
		super();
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
