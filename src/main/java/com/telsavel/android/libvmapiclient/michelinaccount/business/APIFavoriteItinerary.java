/*
 * Holds a saved itinerary favourite: departure and arrival locations, a list of stage locations,
 * and a set of route options that arrive packed in one '&'-separated name=value string. setOptions
 * stores that string and unpacks it through parseFavItineraryDetails into typed fields.
 * serializeFavItineraryDetails goes the other way, writing those fields into a map of single-value
 * lists keyed by the same names. Parceling appends these fields after the ones written by
 * APIFavoritePOI and its parents, so the write order in writeToParcel and the read order in the
 * Parcel constructor must stay identical.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Inherits one location from APIFavoritePOI, and whatever APIFavoriteItem parcels through it, and
 * replaces the type tag and key that callers get.
 */
public class APIFavoriteItinerary extends APIFavoritePOI
{
	// MMA Parameters
	
	private APIFavoriteLocation departure;
	private APIFavoriteLocation arrival;
	/**
	 * The public constructor starts this as an empty list, but setStages stores the given list
	 * itself, so the caller and this object share it and it may be null.
	 */
	private List<APIFavoriteLocation> stages;
	
	/**
	 * Each field from here to strVehicle mirrors one name in the options string; itineraryType
	 * uses the name intItineraryType and every other field uses its own name.
	 */
	private String intOneCountryCheck;
	private boolean isAvoidFrontiers;
	private boolean isAvoidLNR;
	private boolean isAvoidPeage;
	private boolean isAvoidVignette;
	private boolean isAvoidAutoroute;
	private boolean isFavoriseAutoroute;
	private String dtmDeparture;
	private String listCode;
	private boolean caravaneHidden;
    private String devise;
    private String indemnite;
    private String distance;
    private String routeConso;
    private String villeConso;
    private String autoConso;
    private String vh;
    private String treatment;
    private String productId;
    private String carbCost;
    private int itineraryType;
    private String itineraryFuelType;
    private String itineraryVehiculeType;
    private String strVehicle;
	
	/**
	 * The raw string last passed to setOptions or read from a parcel; only setOptions derives the
	 * typed fields from it, so setting a field directly leaves this string unchanged.
	 */
	private String options;
	
	public APIFavoriteItinerary()
	{
		super();
		
        // Defaults are caravaneHidden true, itineraryType 0 and every avoid/favour flag false;
        // serializeFavItineraryDetails writes these values if no options were ever parsed.
        this.caravaneHidden = true;
        this.itineraryType = 0;
        this.isAvoidFrontiers = false;
        this.isAvoidLNR = false;
        this.isAvoidPeage = false;
        this.isAvoidVignette = false;
        this.isAvoidAutoroute = false;
        this.isFavoriseAutoroute = false;
        
        stages = new ArrayList<APIFavoriteLocation>();
	}
	
	/**
	 * Rebuilds an itinerary from a parcel written by writeToParcel. super(in) must run first
	 * because the parent's fields sit ahead of these in the parcel. The reads below overwrite
	 * every default set here. The raw options string and the typed fields are read back
	 * separately, so parseFavItineraryDetails does not run here.
	 */
	protected APIFavoriteItinerary(Parcel in)
	{
		super(in);
		this.caravaneHidden = true;
        this.itineraryType = 0;
        this.isAvoidFrontiers = false;
        this.isAvoidLNR = false;
        this.isAvoidPeage = false;
        this.isAvoidVignette = false;
        this.isAvoidAutoroute = false;
        this.isFavoriseAutoroute = false;
		
        // Each read matches the write in the same position in writeToParcel. Adding, removing or
        // moving a field on only one side shifts every later value, for example by reading a
        // boolean byte from a string slot.
        departure = in.readParcelable(APIFavoriteLocation.class.getClassLoader());
		arrival = in.readParcelable(APIFavoriteLocation.class.getClassLoader());
		stages = in.createTypedArrayList(APIFavoriteLocation.CREATOR);
		options = in.readString();
		autoConso = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads as
		// true.
		caravaneHidden = in.readByte() != 0;
		carbCost = in.readString();
		devise = in.readString();
		distance = in.readString();
		dtmDeparture = in.readString();
		indemnite = in.readString();
		itineraryType = in.readInt();
		intOneCountryCheck = in.readString();
		isAvoidFrontiers = in.readByte() != 0;
		isAvoidLNR = in.readByte() != 0;
		isAvoidPeage = in.readByte() != 0;
		isAvoidVignette = in.readByte() != 0;
		isFavoriseAutoroute = in.readByte() != 0;
		isAvoidAutoroute = in.readByte() != 0;
		itineraryFuelType = in.readString();
		itineraryVehiculeType = in.readString();
		listCode = in.readString();
		productId = in.readString();
		routeConso = in.readString();
		strVehicle = in.readString();
		treatment = in.readString();
		vh = in.readString();
		villeConso = in.readString();
	}
	
	/**
	 * Type tag for itineraries, in place of the "ADDR" that APIFavoritePOI returns.
	 */
	@Override
	public String getFavoriteType()
	{
		return "ITI";
	}
	
	/**
	 * Key for itineraries; APIFavoritePOI uses "favAd".
	 */
	@Override
	public String getMMAFavoriteKey()
	{
		return "favIti";
	}

	public APIFavoriteLocation getDeparture() {
		return departure;
	}

	public void setDeparture(APIFavoriteLocation departure) {
		this.departure = departure;
	}

	public APIFavoriteLocation getArrival() {
		return arrival;
	}

	public void setArrival(APIFavoriteLocation arrival) {
		this.arrival = arrival;
	}

	public List<APIFavoriteLocation> getStages() {
		return stages;
	}

	public void setStages(List<APIFavoriteLocation> stages) {
		this.stages = stages;
	}

	public String getOptions() {
		return options;
	}

	/**
	 * Stores the string, then parses it into the typed fields. Parsing only assigns the names it
	 * finds, so fields missing from the new string keep their earlier values. A null string
	 * reaches the StringTokenizer constructor, which throws NullPointerException.
	 */
	public void setOptions(String options) {
		this.options = options;
		parseFavItineraryDetails();
	}
	
	public String getAutoConso() {
		return autoConso;
	}

	public void setAutoConso(String autoConso) {
		this.autoConso = autoConso;
	}
	
	public boolean getCaravaneHidden() {
		return caravaneHidden;
	}

	public void setCaravaneHidden(boolean caravaneHidden) {
		this.caravaneHidden = caravaneHidden;
	}

	public String getCarbCost() {
		return carbCost;
	}

	public void setCarbCost(String carbCost) {
		this.carbCost = carbCost;
	}

	public String getDevise() {
		return devise;
	}

	public void setDevise(String devise) {
		this.devise = devise;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDtmDeparture() {
		return dtmDeparture;
	}

	public void setDtmDeparture(String dtmDeparture) {
		this.dtmDeparture = dtmDeparture;
	}

	public String getIndemnite() {
		return indemnite;
	}

	public void setIndemnite(String indemnite) {
		this.indemnite = indemnite;
	}

	public int getItineraryType() {
		return itineraryType;
	}

	public void setItineraryType(int itineraryType) {
		this.itineraryType = itineraryType;
	}

	public String getIntOneCountryCheck() {
		return intOneCountryCheck;
	}

	public void setIntOneCountryCheck(String intOneCountryCheck) {
		this.intOneCountryCheck = intOneCountryCheck;
	}

	public boolean getIsAvoidFrontiers() {
		return isAvoidFrontiers;
	}

	public void setIsAvoidFrontiers(boolean isAvoidFrontiers) {
		this.isAvoidFrontiers = isAvoidFrontiers;
	}

	public boolean getIsAvoidLNR() {
		return isAvoidLNR;
	}

	public void setIsAvoidLNR(boolean isAvoidLNR) {
		this.isAvoidLNR = isAvoidLNR;
	}

	public boolean getIsAvoidPeage() {
		return isAvoidPeage;
	}

	public void setIsAvoidPeage(boolean isAvoidPeage) {
		this.isAvoidPeage = isAvoidPeage;
	}

	public boolean getIsAvoidVignette() {
		return isAvoidVignette;
	}

	public void setIsAvoidVignette(boolean isAvoidVignette) {
		this.isAvoidVignette = isAvoidVignette;
	}

	public boolean getIsFavoriseAutoroute() {
		return isFavoriseAutoroute;
	}

	public void setIsFavoriseAutoroute(boolean isFavoriseAutoroute) {
		this.isFavoriseAutoroute = isFavoriseAutoroute;
	}

	public boolean getIsAvoidAutoroute() {
		return isAvoidAutoroute;
	}

	public void setIsAvoidAutoroute(boolean isAvoidAutoroute) {
		this.isAvoidAutoroute = isAvoidAutoroute;
	}

	public String getItineraryFuelType() {
		return itineraryFuelType;
	}

	public void setItineraryFuelType(String itineraryFuelType) {
		this.itineraryFuelType = itineraryFuelType;
	}

	public String getItineraryVehiculeType() {
		return itineraryVehiculeType;
	}

	public void setItineraryVehiculeType(String itineraryVehiculeType) {
		this.itineraryVehiculeType = itineraryVehiculeType;
	}
	
	public String getListCode() {
		return listCode;
	}

	public void setListCode(String listCode) {
		this.listCode = listCode;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getRouteConso() {
		return routeConso;
	}

	public void setRouteConso(String routeConso) {
		this.routeConso = routeConso;
	}

	public String getStrVehicle() {
		return strVehicle;
	}

	public void setStrVehicle(String strVehicle) {
		this.strVehicle = strVehicle;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public String getVh() {
		return vh;
	}

	public void setVh(String vh) {
		this.vh = vh;
	}

	public String getVilleConso() {
		return villeConso;
	}

	public void setVilleConso(String villeConso) {
		this.villeConso = villeConso;
	}
	
	/**
	 * Reads the "name=value" pairs of the options string, separated by '&'.
	 */
	private void parseFavItineraryDetails()
	{
		// StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs and a leading or
		// trailing '&' is ignored. Tokens are handled left to right, so a repeated name keeps its
		// last value.
		StringTokenizer tk = new StringTokenizer(options, "&");

		while (tk.hasMoreTokens()) {
			String element = tk.nextToken();
			
			// The split is at the first '=', so a value may itself contain '=': "vh=a=b" gives the
			// name "vh" and the value "a=b". In a token with no '=', indexOf returns -1 and
			// substring(0, -1) throws StringIndexOutOfBoundsException, which reaches the caller of
			// setOptions. Values are used as written, with no decoding.
			String paramName = element.substring(0, element.indexOf("="));
			String paramValue = element.substring(element.indexOf("=")+1);
			
			// Names are compared exactly, so case matters, and a name that matches none of these
			// tests is ignored. The tests are separate ifs, but each name can match only one of
			// them.
			if (paramName.equals("autoConso"))
			{
				setAutoConso(paramValue);
			}
			if (paramName.equals("caravaneHidden"))
			{
				// getBooleanFromString returns Boolean.parseBoolean's answer, so any value except
				// "true" in any letter case sets false. For example, "caravaneHidden=1" gives
				// false.
				setCaravaneHidden(getBooleanFromString(paramValue, true));
			}
			if (paramName.equals("carbCost"))
			{
				setCarbCost(paramValue);
			}
			if (paramName.equals("devise"))
			{
				setDevise(paramValue);
			}
			if (paramName.equals("distance"))
			{
				setDistance(paramValue);
			}
			if (paramName.equals("dtmDeparture"))
			{
				setDtmDeparture(paramValue);
			}
			if (paramName.equals("indemnite"))
			{
				setIndemnite(paramValue);
			}
			if (paramName.equals("intItineraryType"))
			{
				// A value that is not a decimal int, such as "abc" or an empty value, sets the
				// type to 0 and does not keep the old type; "intItineraryType=2" sets 2.
				int parsedType = 0;
				try
				{
					parsedType = Integer.parseInt(paramValue);
				}
				catch (NumberFormatException e)
				{
				}
				setItineraryType(parsedType);
			}
			if (paramName.equals("intOneCountryCheck"))
			{
				setIntOneCountryCheck(paramValue);
			}
			if (paramName.equals("isAvoidFrontiers"))
			{
				setIsAvoidFrontiers(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("isAvoidLNR"))
			{
				setIsAvoidLNR(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("isAvoidPeage"))
			{
				setIsAvoidPeage(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("isAvoidVignette"))
			{
				setIsAvoidVignette(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("isFavoriseAutoroute"))
			{
				setIsFavoriseAutoroute(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("isAvoidAutoroute"))
			{
				setIsAvoidAutoroute(getBooleanFromString(paramValue, false));
			}
			if (paramName.equals("itineraryFuelType"))
			{
				setItineraryFuelType(paramValue);
			}
			if (paramName.equals("itineraryVehiculeType"))
			{
				setItineraryVehiculeType(paramValue);
			}
			if (paramName.equals("listCode"))
			{
				setListCode(paramValue);
			}
			if (paramName.equals("productId"))
			{
				setProductId(paramValue);
			}
			if (paramName.equals("routeConso"))
			{
				setRouteConso(paramValue);
			}
			if (paramName.equals("strVehicle"))
			{
				setStrVehicle(paramValue);
			}
			if (paramName.equals("treatment"))
			{
				setTreatment(paramValue);
			}
			if (paramName.equals("vh"))
			{
				setVh(paramValue);
			}
			if (paramName.equals("villeConso"))
			{
				setVilleConso(paramValue);
			}
		}
	}
	
	/**
	 * Returns Boolean.parseBoolean(value), which gives true only for "true" in any letter case and
	 * false for any other text or null. For example, "TRUE" gives true and "yes" gives false.
	 */
	private boolean getBooleanFromString(String value, boolean defaultValue)
	{
		boolean response = defaultValue;
		try
		{
			response = Boolean.parseBoolean(value);
		}
		catch (Exception e)
		{
		}
		return response;
	}
	
	/**
	 * Writes the option fields into args under the names that parseFavItineraryDetails reads, each
	 * value as a one-element list. String fields are added only when non-null. caravaneHidden, the
	 * six avoid/favour flags and intItineraryType are always written, from the defaults if they
	 * were never set. Any existing entry under one of these names is replaced. Departure, arrival,
	 * stages and the raw options string are left out.
	 */
	public void serializeFavItineraryDetails(Map<String, List<String>> args)
	{
		if (this.getAutoConso() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getAutoConso());
			args.put("autoConso", values);
		}
		
		// Written as "true" or "false" by Boolean.toString, which the parser reads back as the
		// same value.
		args.put("caravaneHidden",convertBooleanAsListOfString(this.getCaravaneHidden()));
		
		if (this.getCarbCost() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getCarbCost());
			args.put("carbCost", values);
		}
		
		if (this.getDevise() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getDevise());
			args.put("devise", values);
		}
		
		if (this.getDistance() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getDistance());
			args.put("distance", values);
		}
		
		if (this.getDtmDeparture() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getDtmDeparture());
			args.put("dtmDeparture", values);
		}
		
		if (this.getIndemnite() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getIndemnite());
			args.put("indemnite", values);
		}
		
		// The int is written in decimal, so itineraryType 2 becomes "2". Like the boolean entries,
		// this list comes from Arrays.asList and has a fixed size, so adding to it later throws
		// UnsupportedOperationException. The string fields use ArrayList values, which accept
		// adds.
		args.put("intItineraryType", Arrays.asList(String.valueOf(this.getItineraryType())));
		
		if (this.getIntOneCountryCheck() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getIntOneCountryCheck());
			args.put("intOneCountryCheck", values);
		}
		
		args.put("isAvoidFrontiers",convertBooleanAsListOfString(this.getIsAvoidFrontiers()));
		args.put("isAvoidLNR",convertBooleanAsListOfString(this.getIsAvoidLNR()));
		args.put("isAvoidPeage",convertBooleanAsListOfString(this.getIsAvoidPeage()));
		args.put("isAvoidVignette",convertBooleanAsListOfString(this.getIsAvoidVignette()));
		args.put("isFavoriseAutoroute",convertBooleanAsListOfString(this.getIsFavoriseAutoroute()));
		args.put("isAvoidAutoroute",convertBooleanAsListOfString(this.getIsAvoidAutoroute()));
		
		if (this.getItineraryFuelType() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getItineraryFuelType());
			args.put("itineraryFuelType", values);
		}
		
		if (this.getItineraryVehiculeType() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getItineraryVehiculeType());
			args.put("itineraryVehiculeType", values);
		}
		
		if (this.getListCode() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getListCode());
			args.put("listCode", values);
		}
		
		if (this.getProductId() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getProductId());
			args.put("productId", values);
		}
		
		if (this.getRouteConso() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getRouteConso());
			args.put("routeConso", values);
		}
		
		if (this.getStrVehicle() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getStrVehicle());
			args.put("strVehicle", values);
		}
		
		if (this.getTreatment() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getTreatment());
			args.put("treatment", values);
		}
		
		if (this.getVh() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getVh());
			args.put("vh", values);
		}
		
		if (this.getVilleConso() != null)
		{
			List<String> values = new ArrayList<String>();
			values.add(this.getVilleConso());
			args.put("villeConso", values);
		}
	}
	
    /**
     * Wraps "true" or "false" in a fixed-size one-element list: its element can be replaced, but
     * nothing can be added or removed.
     */
    @NonNull
    private List<String> convertBooleanAsListOfString(boolean boolValue)
    {
        return Arrays.asList(Boolean.toString(boolValue));
    }
	
	/**
	 * No file descriptors are written, so there are no content flags to report.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the parent's fields first through super, then these fields in exactly the order the
	 * Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		
		dest.writeParcelable(departure, flags);
		dest.writeParcelable(arrival, flags);
		// A null stages list is written as absent and reads back as null, not as an empty list.
		dest.writeTypedList(stages);
		dest.writeString(options);
		dest.writeString(autoConso);
		dest.writeByte((byte) (caravaneHidden ? 1 : 0));
		dest.writeString(carbCost);
		dest.writeString(devise);
		dest.writeString(distance);
		dest.writeString(dtmDeparture);
		dest.writeString(indemnite);
		dest.writeInt(itineraryType);
		dest.writeString(intOneCountryCheck);
		dest.writeByte((byte) (isAvoidFrontiers ? 1 : 0));
		dest.writeByte((byte) (isAvoidLNR ? 1 : 0));
		dest.writeByte((byte) (isAvoidPeage ? 1 : 0));
		dest.writeByte((byte) (isAvoidVignette ? 1 : 0));
		dest.writeByte((byte) (isFavoriseAutoroute ? 1 : 0));
		dest.writeByte((byte) (isAvoidAutoroute ? 1 : 0));
		dest.writeString(itineraryFuelType);
		dest.writeString(itineraryVehiculeType);
		dest.writeString(listCode);
		dest.writeString(productId);
		dest.writeString(routeConso);
		dest.writeString(strVehicle);
		dest.writeString(treatment);
		dest.writeString(vh);
		dest.writeString(villeConso);
	}

	/**
	 * Parcel.readParcelable looks up this field on the concrete class, so itineraries are rebuilt
	 * with the itinerary constructor rather than APIFavoritePOI's.
	 */
	public static final Parcelable.Creator<APIFavoriteItinerary> CREATOR = new Parcelable.Creator<APIFavoriteItinerary>() {
		public APIFavoriteItinerary createFromParcel(Parcel in) {
			return new APIFavoriteItinerary(in);
		}

		public APIFavoriteItinerary[] newArray(int size) {
			return new APIFavoriteItinerary[size];
		}
	};
}
