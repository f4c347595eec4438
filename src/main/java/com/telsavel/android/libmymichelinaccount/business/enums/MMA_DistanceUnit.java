/*
 * Pairs a distance unit code with a speed label and a factor that turns metres per second into
 * that unit's speed.
 */
package com.telsavel.android.libmymichelinaccount.business.enums;

public enum MMA_DistanceUnit {
	
	METER("m", " km/h", 3.6),
	MILES("mi", " mph", 2.2369418519393043);
	
	private String value = "";
	private String speedUnity;
	/**
	 * Multiplier from m/s: 3.6 gives km/h, about 2.237 gives mph.
	 */
	private double factorToConvertMeterPerSecondToSpeedUnity;
	
	MMA_DistanceUnit(String value, String speedUnity, double factorToConvertMeterPerSecondToSpeedUnity){
		this.value = value;
		this.speedUnity = speedUnity;
		this.factorToConvertMeterPerSecondToSpeedUnity = factorToConvertMeterPerSecondToSpeedUnity;
	}

	public static MMA_DistanceUnit fromValue(String value) {
		for(MMA_DistanceUnit distanceUnit : MMA_DistanceUnit.values()) {
			if(distanceUnit.getValue().equals(value)) {
				return distanceUnit;
			}
		}
		// Unknown or null codes fall back to METER.
		return METER;
	}
	
	public String getValue(){
		return value;
	}
	
	@Override
	public String toString(){
		return value;
	}
	
	public String getSpeedUnity() {
		return speedUnity;
	}

	/**
	 * Multiplies, then rounds to the nearest whole number, e.g. 10 m/s gives 36 under METER and 22
	 * under MILES.
	 */
	public long convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(double speedMeterPerSecond) {
		return Math.round(factorToConvertMeterPerSecondToSpeedUnity * speedMeterPerSecond);
	}
}
