package com.telsavel.android.libvmapiclient.business.manoeuvre;

/**
 * Énuméré regroupant tous les différent type d'instruction
 */
public enum StepType {
	/**
	 * Each constant carries the acronym found in slot 0 of a guidance JSON array. Acronyms must
	 * stay unique, because getEnumFromAcronyme returns the first match.
	 */
	StepInstruction("I_ST"), // Informations currentStepHighwaysName,
										// nextStepHighwaysName, nextStepLength,
										// currentStepPOI, nextStepPOI,

	StartEndInstruction("I_SE"), // Informations endTime

	NearCityInstruction("I_NC"), // Informations currentStepHighwaysName,
									// nextStepHighwaysName, nextStepCityID,
									// nextStepCityName

	DirectionIstruction("M_DC"), // Instruction nextStepExitName, orientation

	ExitInstruction("M_E"), // Instruction nextStepExitName, exitNumber

	EnterExitCityInstruction("I_UZ"), // Informations currentStepHighwaysName,
										// nextStepHighwaysName, nextStepCityID,
										// nextStepCityName

	SlopeInstruction("I_DS"), // Informations currentStepHighwaysName,
								// nextStepHighwaysName, slopeCurrentStep

	MainDirectionInstruction("I_MD"), // Informations currentStepHighwaysName,
										// nextStepHighwaysName,
										// mainDirectionCurrentStep

	SpeedLimitInstruction("I_SL"), // Informations currentStepHighwaysName,
									// nextStepHighwaysName, speedLimit

	TurnInstruction("I_DT"), // Informations currentStepHighwaysName,
								// nextStepHighwaysName, turnType

	FlagInstruction("I_F"), // Informations currentStepHighwaysName,
							// nextStepHighwaysName, feature, feature2, quality

	NearPoiInstruction("I_NP"), // Informations currentStepHighwaysName,
								// nextStepHighwaysName, POIFeature, POIName,
								// POILibCityUniqueID, POILibCityName,
								// POILatitude, POILongitude

	PointInstruction("I_P"), // Informations currentStepHighwaysName,
								// nextStepHighwaysName, POILatitude,
								// POILongitude

	RadarInstruction("I_R"), // Informations currentStepHighwaysName,
								// nextStepHighwaysName, nextStepLength,
								// currentStepPOI, nextStepPOI, crossedPOI

	EvenementTrafic("I_TE");// Informations currentStepHighwaysName,
							// nextStepHighwaysName, eventCategory, eventCode,
							// description

	private String acronyme;

	private StepType(String acronyme) {
		this.acronyme = acronyme;
	}

	/**
	 * This returns the acronym, not the constant name, so toString() is what the JSON prefix is
	 * compared against. name() still gives the constant name.
	 */
	public String toString() {
		return acronyme;
	}

	/**
	 * Retourne le StepType correspondant à l'acronyme passé en param
	 * 
	 * @param acronyme
	 * @return
	 */
	public static StepType getEnumFromAcronyme(String acronyme) {
		// This is a linear scan over all constants. A null acronym matches nothing and ends in the
		// exception below.
		for (StepType e : StepType.values()) {
			if (e.toString().equals(acronyme))
				return e;
		}

		// Unknown prefixes fail hard, so one unrecognised entry aborts parsing of the whole
		// guidance response.
		throw new IllegalArgumentException(String.format(
				"StepType unknowned acronyme:%s", acronyme));
	}

	/**
	 * Retourne une instance de Manoeuvre correspondant au StepType courant
	 * 
	 * @return
	 */
	public Manoeuvre getManoeuvreInstruction() {
		Manoeuvre manoeuvre;

		// Only the two M_ types build a Manoeuvre. Every other constant, including all the I_
		// ones, is rejected here.
		switch (this) {
		case DirectionIstruction:
			manoeuvre = new DirectionInstruction();
			break;

		case ExitInstruction:
			manoeuvre = new ExitInstruction();
			break;

		default:
			throw new IllegalArgumentException(String.format(
					"StepType unknowned class:%s acronyme:%s", this.name(),
					this.toString()));
		}

		return manoeuvre;
	}

	/**
	 * Permet de récupérer l'instance informationInstruction correspondante.
	 * 
	 * @return InformationInstruction
	 */
	public InformationInstruction getInformationInstruction() {
		InformationInstruction informationInstruction;

		// Each I_ type maps to a fresh empty instance that the caller fills with set(). A new
		// constant needs a case here, or it falls to the exception.
		switch (this) {
		case StepInstruction:
			informationInstruction = new StepInstruction();
			break;

		case StartEndInstruction:
			informationInstruction = new StartEndInstruction();
			break;

		case NearCityInstruction:
			informationInstruction = new NearCityInstruction();
			break;

		case EnterExitCityInstruction:
			informationInstruction = new EnterExitCityInstruction();
			break;

		case SlopeInstruction:
			informationInstruction = new SlopeInstruction();
			break;
			
		case MainDirectionInstruction:
			informationInstruction = new MainDirectionInstruction();
			break;
			
		case SpeedLimitInstruction:
			informationInstruction = new SpeedLimitInstruction();
			break;
			
		case TurnInstruction:
			informationInstruction = new TurnInstruction();
			break;
			
		case FlagInstruction:
			informationInstruction = new FlagInstruction();
			break;
			
		case NearPoiInstruction:
			informationInstruction = new NearPoiInstruction();
			break;
			
		case PointInstruction:
			informationInstruction = new PointInstruction();
			break;
			
		case RadarInstruction:
			informationInstruction = new RadarInstruction();
			break;
			
		// The constant name and the class name differ here: EvenementTrafic builds a
		// TrafficEventInstruction.
		case EvenementTrafic:
			informationInstruction = new TrafficEventInstruction();
			break;

		default:
			throw new IllegalArgumentException(String.format(
					"StepType unknowned class:%s acronyme:%s", this.name(),
					this.toString()));
		}
		return informationInstruction;
	}
}
