/*
 * Builds the device-info update for a launch of roaming or of guidance. Each pairs a timestamp
 * taken when the factory is called with a "+1" counter, under its own pair of keys, in one
 * MultiDeviceInfo so that a single update call sends both.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

public class CoreDeviceInfoFactory extends AccengageDeviceInfoMethodFactory {
	
	private static final String ROAMING_NUMBER_OF_USES_KEY = "utilisation_avertisseur";
	private static final String ROAMING_LAST_USE_KEY = "date_utilisation_avertisseur";
	private static final String GUIDANCE_NUMBER_OF_USES_KEY = "utilisation_guidage";
	private static final String GUIDANCE_LAST_USE_KEY = "date_utilisation_guidage";
	
	public static AccengageDeviceInfo roamingLaunched() {
		return new MultiDeviceInfo(
			dateDeviceInfoWithNowDate(ROAMING_LAST_USE_KEY),
			incrementStatWithKey(ROAMING_NUMBER_OF_USES_KEY)
		);
	}

	public static AccengageDeviceInfo guidanceLaunched() {
		return new MultiDeviceInfo(
			dateDeviceInfoWithNowDate(GUIDANCE_LAST_USE_KEY),
			incrementStatWithKey(GUIDANCE_NUMBER_OF_USES_KEY)
		);
	}

}
