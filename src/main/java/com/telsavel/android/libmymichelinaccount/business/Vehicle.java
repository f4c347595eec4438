/*
 * Extends an API vehicle with the tyre sets that belong to it. The list starts empty in both
 * constructors, and addTyreSet rejects any set whose id is already present.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.ArrayList;
import java.util.List;

public class Vehicle extends APIVehicle{
	
	private List<APITyreSet> tyreSets;
	
	public Vehicle() {
		tyreSets = new ArrayList<APITyreSet>();
	}
	
	public Vehicle(APIVehicle aVehicle) {
		super (aVehicle);
		tyreSets = new ArrayList<APITyreSet>();
	}
	
	public int getNumberOfTyresAssociated() {
		return tyreSets.size();
	}
	
	public List<APITyreSet> getTyreSets() {
		return tyreSets;
	}
	
	public void setTyreSets(List<APITyreSet> tyreSets) {
		this.tyreSets = tyreSets;
	}
	
	/**
	 * Returns false when a set with the same id already exists, otherwise the result of the list
	 * add.
	 */
	public boolean addTyreSet(APITyreSet tyreSet) {
		if (!hasTyreSet(tyreSet)) {
			return tyreSets.add(tyreSet);		
		}
		return false;
	}
	
	public boolean hasTyreSet(APITyreSet aTyreSet){
		for (APITyreSet tyreSet : tyreSets) {
			// Sets are matched by id, not by object identity.
			if (tyreSet.getId().equals(aTyreSet.getId())) {
				return true;
			}
		}
		return false;
	}
	
}
