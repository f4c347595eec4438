/*
 * Holds the results of one computed route: distances, times, costs, consumption, a list of names,
 * the route's polyline points and a roadsheet string. Instances cross Android process boundaries
 * as a Parcelable. CREATOR rebuilds an object through the private Parcel constructor, which
 * delegates to readFromParcel. Parcel stores values by position, not by name, so writeToParcel and
 * readFromParcel must write and read the same types in the same order. The route points are
 * parcelled as a typed list through APIItineraryPoint.CREATOR.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class APIItinerary implements Parcelable {
	
	protected List<String> names;
	
	protected double totalDistance;
	
	protected double totalTime;
	
	protected double motorwayDistance;
	
	protected double motorwayTime;
	
	protected double pleasantDistance;
	
	protected double pleasantTime;
	
	protected double drivingDistance;
	
	protected double drivingTime;
	
	protected double consumption;
	
	protected double tollCost;
	
	protected double cczCost;
	
	/**
	 * getExtraTrafficTime subtracts totalTime from this value, so both must be in the same unit.
	 */
	protected double trafficTime;
	
	/**
	 * In the parcel this list comes after polylineLevelCount, not in declaration order.
	 */
	protected List<APIItineraryPoint> itineraryPoints;
	
	protected int polylineLevelCount;
	
	protected String roadsheet;
	
	/**
	 * Android finds this public static field by the name CREATOR when it unparcels the type,
	 * including when it unparcels arrays of it.
	 */
	public static final Parcelable.Creator<APIItinerary> CREATOR = new Parcelable.Creator<APIItinerary>() {
		
		@Override
		public APIItinerary createFromParcel(Parcel in) {
			return new APIItinerary(in);
		}

		@Override
		public APIItinerary[] newArray(int size) {
			return new APIItinerary[size];
		}
	};
	
	/**
	 * Only CREATOR calls this, and every field is filled from the parcel.
	 */
	private APIItinerary(Parcel in) {
		readFromParcel(in);
	}
	
	public APIItinerary() {
		super();
	}	
	
	/**
	 * Scalars are copied by value, but names and itineraryPoints receive the source's own list
	 * objects through the getters. A list changed through one itinerary therefore changes in the
	 * other as well. A null argument throws NullPointerException.
	 */
	public APIItinerary(APIItinerary itinerary){
		names = itinerary.getNames();
		totalDistance = itinerary.getTotalDistance();
		totalTime = itinerary.getTotalTime();
		motorwayDistance = itinerary.getMotorwayDistance();
		motorwayTime = itinerary.getMotorwayTime();
		pleasantDistance = itinerary.getPleasantDistance();
		pleasantTime = itinerary.getPleasantTime();
		drivingDistance = itinerary.getDrivingDistance();
		drivingTime = itinerary.getDrivingTime();
		consumption = itinerary.getConsumption();
		tollCost = itinerary.getTollCost();
		cczCost = itinerary.getCczCost();
		trafficTime = itinerary.getTrafficTime();
		itineraryPoints = itinerary.getItineraryPoints();
		polylineLevelCount = itinerary.getPolylineLevelCount();
		roadsheet = itinerary.getRoadsheet();
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public double getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(double totalTime) {
		this.totalTime = totalTime;
	}

	public double getTrafficTime() {
		return trafficTime;
	}

	public void setTrafficTime(double trafficTime) {
		this.trafficTime = trafficTime;
	}

	/**
	 * The result is how much longer the traffic-aware time is than the plain time. For example,
	 * trafficTime 3900 and totalTime 3600 give 300. The result is negative when trafficTime is the
	 * smaller of the two.
	 */
	public double getExtraTrafficTime() {
		return trafficTime - totalTime;
	}

	public List<String> getNames() {
		return names;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	public double getMotorwayDistance() {
		return motorwayDistance;
	}

	public void setMotorwayDistance(double motorwayDistance) {
		this.motorwayDistance = motorwayDistance;
	}

	public double getMotorwayTime() {
		return motorwayTime;
	}

	public void setMotorwayTime(double motorwayTime) {
		this.motorwayTime = motorwayTime;
	}

	public double getPleasantDistance() {
		return pleasantDistance;
	}

	public void setPleasantDistance(double pleasantDistance) {
		this.pleasantDistance = pleasantDistance;
	}

	public double getPleasantTime() {
		return pleasantTime;
	}

	public void setPleasantTime(double pleasantTime) {
		this.pleasantTime = pleasantTime;
	}

	public double getDrivingDistance() {
		return drivingDistance;
	}

	public void setDrivingDistance(double drivingDistance) {
		this.drivingDistance = drivingDistance;
	}

	public double getDrivingTime() {
		return drivingTime;
	}

	public void setDrivingTime(double drivingTime) {
		this.drivingTime = drivingTime;
	}

	public double getConsumption() {
		return consumption;
	}

	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	public double getTollCost() {
		return tollCost;
	}

	public void setTollCost(double tollCost) {
		this.tollCost = tollCost;
	}

	public double getCczCost() {
		return cczCost;
	}

	public void setCczCost(double cczCost) {
		this.cczCost = cczCost;
	}

	public List<APIItineraryPoint> getItineraryPoints() {
		return itineraryPoints;
	}

	public void setItineraryPoints(List<APIItineraryPoint> itineraryPoints) {
		this.itineraryPoints = itineraryPoints;
	}

	public int getPolylineLevelCount() {
		return polylineLevelCount;
	}

	public void setPolylineLevelCount(int polylineLevelCount) {
		this.polylineLevelCount = polylineLevelCount;
	}

	public String getRoadsheet() {
		return roadsheet;
	}

	public void setRoadsheet(String roadsheet) {
		this.roadsheet = roadsheet;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The field order written here is the parcel format. Any field added, removed or reordered
		// must change readFromParcel the same way, or every later value is read from the wrong
		// position.
		out.writeStringList(names);		
		out.writeDouble(totalDistance);
		out.writeDouble(totalTime);
		out.writeDouble(motorwayDistance);
		out.writeDouble(motorwayTime);
		out.writeDouble(pleasantDistance);
		out.writeDouble(pleasantTime);
		out.writeDouble(drivingDistance);
		out.writeDouble(drivingTime);
		out.writeDouble(consumption);
		out.writeDouble(tollCost);
		out.writeDouble(cczCost);
		out.writeDouble(trafficTime);
		out.writeInt(polylineLevelCount);
		// Each point is written through its own writeToParcel, behind a count.
		out.writeTypedList(itineraryPoints);
		out.writeString(roadsheet);
	}
	
	protected void readFromParcel(Parcel in) {
		// readStringList and readTypedList fill a list the caller supplies instead of returning
		// one, so a fresh ArrayList is created before each read.
		names = new ArrayList<String>();
		in.readStringList(names);
		totalDistance = in.readDouble();
		totalTime = in.readDouble();
		motorwayDistance = in.readDouble();
		motorwayTime = in.readDouble();
		pleasantDistance = in.readDouble();
		pleasantTime = in.readDouble();
		drivingDistance = in.readDouble();
		drivingTime = in.readDouble();
		consumption = in.readDouble();
		tollCost = in.readDouble();
		cczCost = in.readDouble();
		trafficTime = in.readDouble();
		polylineLevelCount = in.readInt();
		itineraryPoints = new ArrayList<APIItineraryPoint>();
		// The point CREATOR must be the one matching the type written by writeTypedList, or the
		// points are read with the wrong layout.
		in.readTypedList(itineraryPoints, APIItineraryPoint.CREATOR);
		roadsheet = in.readString();
	}
}
