/*
 * ORMLite entity for the traffic_event table that maps an event reference to its picto, wording
 * and category references. All four are required int columns, with refEvent as the primary key.
 * Equality and hashing use refPicto alone.
 */
package com.garvetor.android.navigation.ui.common.alert.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "traffic_event")
public class TrafficEventCode {

	/**
	 * Column-name constants shared by the field annotations so that queries can name columns
	 * without repeating literals.
	 */
	public static final String REF_EVENT = "refEvent";
	public static final String REF_PICTO = "refPicto";
	public static final String REF_WORDING = "refWording";
	public static final String REF_CATEGORY = "refCategory";

	@DatabaseField(columnName = REF_EVENT, canBeNull = false, id = true)
	private int refEvent;
	@DatabaseField(columnName = REF_PICTO, canBeNull = false)
	private int refPicto;
	@DatabaseField(columnName = REF_WORDING, canBeNull = false)
	private int refWording;
	@DatabaseField(columnName = REF_CATEGORY, canBeNull = false)
	private int refCategory;

	public int getRefPicto() {
		return refPicto;
	}

	public void setRefPicto(int refPicto) {
		this.refPicto = refPicto;
	}

	public int getRefEvent() {
		return refEvent;
	}

	public void setRefEvent(int refEvent) {
		this.refEvent = refEvent;
	}

	public int getRefWording() {
		return refWording;
	}

	public void setRefWording(int refWording) {
		this.refWording = refWording;
	}

	public int getRefCategory() {
		return refCategory;
	}

	public void setRefCategory(int refCateg) {
		this.refCategory = refCateg;
	}

	/**
	 * Two codes for different events but the same picto compare equal, so a HashSet keeps only one
	 * of them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			TrafficEventCode other = (TrafficEventCode) obj;
			if (refPicto != other.refPicto) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// For refPicto 5 the hash is 31 + 5 = 36, which stays consistent with equals because both
		// depend only on refPicto.
		final int prime = 31;
		int result = prime + refPicto;
		return result;
	}

}
