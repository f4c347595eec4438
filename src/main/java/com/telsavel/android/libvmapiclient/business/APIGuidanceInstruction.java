/*
 * Parcelable container that pairs a route's manoeuvres with a list of information instructions.
 * associateManoeuvresWithInformations hands the whole information list to each manoeuvre.
 * updateTrafficEventInstruction swaps the traffic-event entries in that list, and the getters
 * filter it by step type or by prioritized subclass. Both lists cross a Parcel as typed lists,
 * manoeuvres before informations.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libvmapiclient.business.manoeuvre.InformationInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.Manoeuvre;
import com.telsavel.android.libvmapiclient.business.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.StepType;
import com.telsavel.android.libvmapiclient.business.manoeuvre.TrafficEventInstruction;

import java.util.ArrayList;
import java.util.List;

public class APIGuidanceInstruction implements Parcelable {

	/**
	 * Initialized at declaration so that the Parcel constructor, whose readFromParcel call runs
	 * after these initializers, has lists to fill.
	 */
	private List<Manoeuvre> manoeuvres = new ArrayList<Manoeuvre>();

	private List<InformationInstruction> informations = new ArrayList<InformationInstruction>();

	public APIGuidanceInstruction() {
		super();
	}

	/**
	 * Constructor from Parcel
	 * @param in
	 */
	public APIGuidanceInstruction(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Stores the given lists as they are. The filter and update methods need informations to be
	 * non-null, and the update also needs it to be mutable.
	 */
	public APIGuidanceInstruction(List<Manoeuvre> manoeuvres,
			List<InformationInstruction> informations) {
		super();
		this.manoeuvres = manoeuvres;
		this.informations = informations;		
	}		

	/**
	 * Associate manoeuvres with informations
	 */
	public void associateManoeuvresWithInformations() {
		// A null manoeuvres list throws, while a null informations list just skips the
		// association.
		if (manoeuvres == null) {
			throw new NullPointerException();
		}

		if (informations != null) {
			for (Manoeuvre manoeuvre : manoeuvres) {
				manoeuvre.associateWithInformations(informations);
			}
		}
	}

	public List<InformationInstruction> getInformations() {
		return informations;
	}

	public void setInformations(List<InformationInstruction> informations) {
		this.informations = informations;
	}

	public List<Manoeuvre> getManoeuvres() {
		return manoeuvres;
	}

	public void setManoeuvres(List<Manoeuvre> manoeuvres) {
		this.manoeuvres = manoeuvres;
	}	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel bundle, int flags) {
		bundle.writeTypedList(manoeuvres);
		bundle.writeTypedList(informations);
	}

	protected void readFromParcel(Parcel in) {
		// Reads in the same order writeToParcel writes, appending to the lists created at field
		// initialization.
		in.readTypedList(this.manoeuvres, Manoeuvre.CREATOR);
		in.readTypedList(this.informations, InformationInstruction.CREATOR);
	}

	public static final Parcelable.Creator<APIGuidanceInstruction> CREATOR = new Parcelable.Creator<APIGuidanceInstruction>() {
		public APIGuidanceInstruction createFromParcel(Parcel in) {
			return new APIGuidanceInstruction(in);
		}

		public APIGuidanceInstruction[] newArray(int size) {
			return new APIGuidanceInstruction[size];
		}
	};

	/**
	 * Replaces the old list of traffic event instructions by a new one
	 * 
	 * @param newsTrafficEventInstructions
	 *            new traffic event instructions
	 */
	public synchronized void updateTrafficEventInstruction(
			List<TrafficEventInstruction> newsTrafficEventInstructions) {
		// Removes every entry with step type EvenementTrafic, matched by equals in removeAll, then
		// appends the new ones at the end; e.g. [A, B(traffic), C] with new [D] becomes [A, C, D].
		// synchronized serializes concurrent calls of this method on one instance; the other
		// methods here take no lock.
		List<InformationInstruction> oldTrafficEventInstructions = getInformationByStepType(StepType.EvenementTrafic);
		informations.removeAll(oldTrafficEventInstructions);
		informations.addAll(newsTrafficEventInstructions);
	}

	/**
	 * Returns a list informations
	 * 
	 * @param stepType
	 *            filter {@link InformationInstruction} by {@link StepType}
	 * @return list of {@link InformationInstruction} filtered
	 */
	public List<InformationInstruction> getInformationByStepType(StepType stepType) {
		List<InformationInstruction> listFiltered = new ArrayList<InformationInstruction>();
		for (InformationInstruction currentInformation : informations) {
			// Compares step types by identity and returns a new list, so edits to the result do
			// not change informations.
			if (currentInformation.getStepType() == stepType) {
				listFiltered.add(currentInformation);
			}
		}
		return listFiltered;
	}

	/**
	 * Returns the informations that are prioritized
	 * 
	 * @return list of {@link PrioritizedInformationInstruction}
	 */
	public List<PrioritizedInformationInstruction> getPrioritizedInformationInstructions() {
		List<PrioritizedInformationInstruction> listFiltered = new ArrayList<PrioritizedInformationInstruction>();
		for (InformationInstruction currentInformation : informations) {
			// Keeps only entries whose runtime class is PrioritizedInformationInstruction or a
			// subclass, in their original order.
			if (currentInformation instanceof PrioritizedInformationInstruction) {
				listFiltered.add((PrioritizedInformationInstruction) currentInformation);
			}
		}
		return listFiltered;
	}

	/**
	 * Returns a list informations
	 * 
	 * @param stepType
	 *            filter {@link InformationInstruction} by {@link StepType}
	 * @param classe
	 *            type of class with cast
	 * @return list of {@link InformationInstruction} filtered
	 */
	@SuppressWarnings("unchecked")
	public <T extends InformationInstruction> List<T> getInformationByStepType(StepType stepType, Class<T> classe) {
		List<T> listFiltered = new ArrayList<T>();
		for (InformationInstruction currentInformation : informations) {
			if (currentInformation.getStepType() == stepType) {
				// The cast is unchecked because of erasure. An entry of this step type that is not
				// a T is still added, and a ClassCastException appears only where the caller reads
				// it as T.
				listFiltered.add((T) currentInformation);
			}
		}
		return listFiltered;
	}
}
