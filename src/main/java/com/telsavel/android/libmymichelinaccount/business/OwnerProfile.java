/*
 * Holds an owner's pseudo and makes equality and hashing depend on it alone.
 */
package com.telsavel.android.libmymichelinaccount.business;

/**
 * Profile of an owner, identified by its pseudo.
 */
public class OwnerProfile {

	public String pseudo;

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;

		OwnerProfile poi = (OwnerProfile) o;

		// Two null pseudos count as equal, and hashCode returns 0 for null to stay consistent with
		// this.
		return !(pseudo != null ? !pseudo.equals(poi.pseudo) : poi.pseudo != null);

	}

	@Override
	public int hashCode() {
		return pseudo != null ? pseudo.hashCode() : 0;
	}
}
