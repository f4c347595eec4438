package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Class containing options that will be sent to the API on itineraries computing
 */
public class APIItineraryOptions implements Parcelable {
	
	// CAR TYPES
	/**
	 * Semantic: hatchback. Use this constant with APIItineraryOptions.setCategoryOfCar()
	 */
	public static final int CarCategoryHatchback = 0;
	/**
	 * Semantic: compact. Use this constant with APIItineraryOptions.setCategoryOfCar()
	 */
	public static final int CarCategoryCompact = 1;
	/**
	 * Semantic: family. Use this constant with APIItineraryOptions.setCategoryOfCar()
	 */
	public static final int CarCategoryFamily = 2;
	/**
	 * Semantic: sedan. Use this constant with APIItineraryOptions.setCategoryOfCar()
	 */
	public static final int CarCategorySedan = 3;
	/**
	 * Semantic: luxury. Use this constant with APIItineraryOptions.setCategoryOfCar()
	 */
	public static final int CarCategoryLuxury = 4;

	// FUEL TYPES
	/**
	 * Semantic: petrol. Use this constant with APIItineraryOptions.setFuelType()
	 */
	public static final int FuelTypeEssense = 0;
	/**
	 * Semantic: GPL. Use this constant with APIItineraryOptions.setFuelType()
	 */
	public static final int FuelTypeGPL = 1;
	/**
	 * Semantic: diesel. Use this constant with APIItineraryOptions.setFuelType()
	 */
	public static final int FuelTypeGasoil = 2;

	// TYPE OF VEHICULE
	/**
	 * Semantic: vehicle car. Use this constant with APIItineraryOptions.setTypeOfVehicule()
	 */
	public static final int VehiculeCar = 0;
	/**
	 * Semantic: vehicle truck. Use this constant with APIItineraryOptions.setTypeOfVehicule()
	 */
	public static final int VehiculeTruck = 1;
	/**
	 * Semantic: vehicle pedestrian. Use this constant with APIItineraryOptions.setTypeOfVehicule()
	 */
	public static final int VehiculePedestrian = 2;
	/**
	 * Semantic: vehicle cycle. Use this constant with APIItineraryOptions.setTypeOfVehicule()
	 */
	public static final int VehiculeCycle = 3;
	/**
	 * Semantic: vehicle motorcycle. Use this constant with APIItineraryOptions.setTypeOfVehicule()
	 */
	public static final int VehiculeMotorcycle = 4;

	// ITINERARY TYPE
	/**
	 * Semantic: recommended. Use this constant with APIItineraryOptions.setItineraryType()
	 */
	public static final int ItineraryConseille = 0;
	/**
	 * Semantic: quick. Use this constant with APIItineraryOptions.setItineraryType()
	 */
	public static final int ItineraryRapide = 1;
	/**
	 * Semantic: short. Use this constant with APIItineraryOptions.setItineraryType()
	 */
	public static final int ItineraryCourt = 2;
	/**
	 * Semantic: pleasant. Use this constant with APIItineraryOptions.setItineraryType()
	 */
	public static final int ItineraryDecouverte = 3;
	/**
	 * Semantic: cheap. Use this constant with APIItineraryOptions.setItineraryType()
	 */
	public static final int ItineraryEconomique = 4;

	// DISTANCE UNIT
	/**
	 * Semantic: metre. Use this constant with APIItineraryOptions.setDistanceUnit()
	 */
	public static final String DistUnitMetre = "m";
	/**
	 * Semantic: mile. Use this constant with APIItineraryOptions.setDistanceUnit()
	 */
	public static final String DistUnitMile = "mi";

	// CURRENCY SYMBOLS
	/**
	 * Semantic: euro. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueEUR = "EUR";
	/**
	 * Semantic: USD. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueUSD = "USD";
	/**
	 * Semantic: CHF. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueCHF = "CHF";
	/**
	 * Semantic: UAH. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueUAH = "UAH";
	/**
	 * Semantic: SKK. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueSKK = "SKK";
	/**
	 * Semantic: pound. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueGBP = "GBP";
	/**
	 * Semantic: CZK. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueCZK = "CZK";
	/**
	 * Semantic: HUF. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueHUF = "HUF";
	/**
	 * Semantic: SEK. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueSEK = "SEK";
	/**
	 * Semantic: DKK. Use this constant with APIItineraryOptions.setCurrency()
	 */

	public static final String CurrencyValueDKK = "DKK";
	/**
	 * Semantic: NOK. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueNOK = "NOK";
	/**
	 * Semantic: SIT. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValueSIT = "SIT";
	/**
	 * Semantic: PLN. Use this constant with APIItineraryOptions.setCurrency()
	 */
	public static final String CurrencyValuePLN = "PLN";

	/**
	 * Boolean attributes
	 */
	protected boolean mFavoursMotorways, mAvoidTolls,
			mAvoidCongestionChargeZones, mAvoidOffroadConnections,
			mAvoidBorderCrossings, mCarCaravan, mWithTraffic;
	/**
	 * String members
	 */
	protected String mDistanceUnit, mCurrency;
	/**
	 * int member
	 */
	protected int course;
	/**
	 * null by default. ENV_VMM and ENV_MSR are the named values.
	 */
	protected String env;
	
	/**
	 * int attributes
	 */
	protected int mTypeOfVehicule, mCategoryOfCar, mItineraryType, mFuelType;
	
	
	/**
	 * Default course set by the no-argument constructor. It is not final, so reassigning it
	 * changes the default only for options built afterwards.
	 */
	public static int COURSE_NOT_SET_VALUE = 361;

	public static int VERSION_DEFAULT = -1;

	/**
	 * Values for setEnv. They are not final, so they can be reassigned at run time.
	 */
	public static String ENV_VMM = "vmm";
	public static String ENV_MSR = "msr";

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public int getCourse() {
		return course;
	}
	
	public void setCourse(int course) {
		this.course = course;
	}
	
	public static final Parcelable.Creator<APIItineraryOptions> CREATOR = new Parcelable.Creator<APIItineraryOptions>() {
		public APIItineraryOptions createFromParcel(Parcel in) {
			return new APIItineraryOptions(in);
		}

		public APIItineraryOptions[] newArray(int size) {
			return new APIItineraryOptions[size];
		}
	};

	/**
	 * Creates Itinerary Options with default system locale values
	 */
	public APIItineraryOptions() {
		super();
		// Locale.equals compares language, country and variant. Only a bare "en" or "de" locale
		// matches below. A device default such as en_GB or en_US falls to the else branch and gets
		// diesel, EUR and metres.
		Locale locale = Locale.getDefault();
		
		// Bare English: petrol, pounds and miles.
		if (locale.equals(Locale.ENGLISH)) {
			mFuelType = FuelTypeEssense;
			mCurrency = CurrencyValueGBP;
			mDistanceUnit = DistUnitMile;
		} else {
			// Bare German: petrol. Every other locale: diesel. Both use euros and metres.
			if (locale.equals(Locale.GERMAN)) {
				mFuelType = FuelTypeEssense;
			} else {
				mFuelType = FuelTypeGasoil;
			}
			mCurrency = CurrencyValueEUR;
			mDistanceUnit = DistUnitMetre;
		}
		mTypeOfVehicule = APIItineraryOptions.VehiculeCar;
		mCategoryOfCar = APIItineraryOptions.CarCategoryCompact;
		mItineraryType = ItineraryConseille;
		mFavoursMotorways = false;
		mAvoidBorderCrossings = false;
		mAvoidCongestionChargeZones = false;
		mAvoidOffroadConnections = false;
		mAvoidTolls = false;
		mCarCaravan = false;
		// Traffic is the only flag on by default.
		mWithTraffic = true;
		course = COURSE_NOT_SET_VALUE;
		env = null;
	}

	/**
	 * Used only by CREATOR. The locale defaults are skipped because every field is read from the
	 * parcel.
	 */
	private APIItineraryOptions(Parcel in) {
		readFromParcel(in);
	}

	public int getItineraryType() {
		return mItineraryType;
	}

	/**
	 * Defines the type of desired itinerary : recommended, quickest, shortest, etc.
	 * @param itineraryType whose value is 
	 * {@code APIItineraryOptions.ItineraryConseille}, {@code APIItineraryOptions.ItineraryRapide},
	 * {@code APIItineraryOptions.ItineraryCourt}, {@code APIItineraryOptions.ItineraryDecouverte},
	 * {@code APIItineraryOptions.ItineraryEconomique}
	 */
	public void setItineraryType(int itineraryType) {
		// Any int is stored as is. Values other than the listed constants are not rejected here.
		mItineraryType = itineraryType;
	}

	public boolean isFavoursMotorways() {
		return mFavoursMotorways;
	}

	/**
	 * Defines if the itinerary will favour motorways.
	 */
	public void setFavoursMotorways(boolean favoursMotorways) {
		mFavoursMotorways = favoursMotorways;
	}
	

	public boolean isAvoidTolls() {
		return mAvoidTolls;
	}

	/**
	 * Defines if the itinerary will try to avoid tolls.
	 */
	public void setAvoidTolls(boolean avoidTolls) {
		mAvoidTolls = avoidTolls;
	}

	public boolean isAvoidCongestionChargeZones() {
		return mAvoidCongestionChargeZones;
	}

	/**
	 * Defines if the itinerary will try to avoid congestion charges.
	 */
	public void setAvoidCongestionChargeZones(boolean avoidCongestionChargeZones) {
		mAvoidCongestionChargeZones = avoidCongestionChargeZones;
	}

	public boolean isAvoidOffroadConnections() {
		return mAvoidOffroadConnections;
	}

	/**
	 * Defines if the itinerary will try to avoid offroad connections roads.
	 */
	public void setAvoidOffroadConnections(boolean avoidOffroadConnections) {
		mAvoidOffroadConnections = avoidOffroadConnections;
	}

	public boolean isAvoidBorderCrossings() {
		return mAvoidBorderCrossings;
	}

	/**
	 * Defines if the itinerary will try to avoid border crossings.
	 */
	public void setAvoidBorderCrossings(boolean avoidBorderCrossings) {
		mAvoidBorderCrossings = avoidBorderCrossings;
	}

	public boolean isCarCaravan() {
		return mCarCaravan;
	}

	/**
	 * Defines if the itinerary is requested for a car towing a caravan.
	 * @param carCaravan true for a car + caravan couple
	 */
	public void setCarCaravan(boolean carCaravan) {
		mCarCaravan = carCaravan;
	}

	public int getTypeOfVehicule() {
		return mTypeOfVehicule;
	}

	/**
	 * Defines the vehicule that will go throughout the computed itinerary.
	 * <p>
	 * @param typeOfVehicule whose value is 
	 * {@code APIItineraryOptions.VehiculeCar}, {@code APIItineraryOptions.VehiculePedestrian},
	 * {@code APIItineraryOptions.VehiculeCycle}, {@code APIItineraryOptions.VehiculeTruck},
	 * {@code APIItineraryOptions.VehiculeMotorcycle}
	 */
	public void setTypeOfVehicule(int typeOfVehicule) {
		// Stored without checking against the Vehicule constants.
		mTypeOfVehicule = typeOfVehicule;
	}

	public int getCategoryOfCar() {
		return mCategoryOfCar;
	}
	
	/**
	 * If the value of setTypeOfVehicule is set to {@code APIItineraryOptions.VehiculeCar},
	 * this defines the category of the car.
	 * <p>
	 * @param carcategory whose value is 
	 * {@code APIItineraryOptions.CarCategoryCompact}, {@code APIItineraryOptions.CarCategoryHatchback},
	 * {@code APIItineraryOptions.CarCategoryFamily}, {@code APIItineraryOptions.CarCategorySedan},
	 * {@code APIItineraryOptions.CarCategoryLuxury}
	 */
	public void setCategoryOfCar(int carcategory) {
		mCategoryOfCar = carcategory;
	}

	public int getFuelType() {
		return mFuelType;
	}
	
	/**
	 * When the value of setTypeOfVehicule is set to {@code APIItineraryOptions.VehiculeCar}, this defines 
	 * the type of fuel used for driving the vehicule.
	 * @param fuelType whose value is 
	 * {@code APIItineraryOptions.FuelTypeEssense}, {@code APIItineraryOptions.FuelTypeGPL},
	 * {@code APIItineraryOptions.FuelTypeGasoil},
	 */
	public void setFuelType(int fuelType) {
		mFuelType = fuelType;
	}

	public String getDistanceUnit() {
		return mDistanceUnit;
	}

	/**
	 * This defines the unit used for distances in the computed itinerary.
	 * @param distanceUnit whose value is 
	 * {@code APIItineraryOptions.DistUnitMetre} or {@code APIItineraryOptions.DistUnitMile}
	 */
	public void setDistanceUnit(String distanceUnit) {
		// Stored as given, null included. writeString and readString carry null through a parcel.
		mDistanceUnit = distanceUnit;
	}

	public boolean isWithTraffic() {
		return mWithTraffic;
	}

	/**
	 * Defines if traffic is taken into account in the itinerary computation.
	 * @param withTraffic whether traffic is taken into account
	 */
	public void setWithTraffic(boolean withTraffic) {
		mWithTraffic = withTraffic;
	}

	public String getCurrency() {
		return mCurrency;
	}

	/**
	 * Defines the currency that will be used to display cost of travel in the computed itinerary.
	 * @param currency whose value is 
	 * {@code APIItineraryOptions.CurrencyValueCHF}, {@code APIItineraryOptions.CurrencyValueCZK},
	 * {@code APIItineraryOptions.CurrencyValueDKK}, {@code APIItineraryOptions.CurrencyValueEUR},
	 * {@code APIItineraryOptions.CurrencyValueGBP}, {@code APIItineraryOptions.CurrencyValueHUF},
	 * {@code APIItineraryOptions.CurrencyValueNOK}, {@code APIItineraryOptions.CurrencyValuePLN},
	 * {@code APIItineraryOptions.CurrencyValueSEK}, {@code APIItineraryOptions.CurrencyValueSIT},
	 * {@code APIItineraryOptions.CurrencyValueSKK}, {@code APIItineraryOptions.CurrencyValueUAH},
	 * {@code APIItineraryOptions.CurrencyValueUSD}
	 */
	public void setCurrency(String currency) {
		mCurrency = currency;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must mirror readFromParcel: four ints, two strings, course, env, then the flags. The
	 * flags go as one array in field order, so a new flag must be added to both arrays at the same
	 * index.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItineraryType);
		dest.writeInt(mTypeOfVehicule);
		dest.writeInt(mCategoryOfCar);
		dest.writeInt(mFuelType);
		dest.writeString(mDistanceUnit);
		dest.writeString(mCurrency);
		dest.writeInt(course);
		dest.writeString(env);

		boolean[] booleans = { mFavoursMotorways, mAvoidTolls,
				mAvoidCongestionChargeZones, mAvoidOffroadConnections,
				mAvoidBorderCrossings, mCarCaravan, mWithTraffic };
		dest.writeBooleanArray(booleans);
	}

	protected void readFromParcel(Parcel in) {
		mItineraryType = in.readInt();
		mTypeOfVehicule = in.readInt();
		mCategoryOfCar = in.readInt();
		mFuelType = in.readInt();
		mDistanceUnit = in.readString();
		mCurrency = in.readString();
		course = in.readInt();
		env = in.readString();

		// readBooleanArray fails when this length differs from the written length, so 7 must match
		// the size of the array in writeToParcel.
		boolean[] booleans = new boolean[7];
		in.readBooleanArray(booleans);
		mFavoursMotorways = booleans[0];
		mAvoidTolls = booleans[1];
		mAvoidCongestionChargeZones = booleans[2];
		mAvoidOffroadConnections = booleans[3];
		mAvoidBorderCrossings = booleans[4];
		mCarCaravan = booleans[5];
		mWithTraffic = booleans[6];
	}
}
