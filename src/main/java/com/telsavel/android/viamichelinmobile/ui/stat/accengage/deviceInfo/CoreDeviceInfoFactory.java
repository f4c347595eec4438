/*
 * Builds the combined device info sent when guidance is launched.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

public class CoreDeviceInfoFactory extends AccengageDeviceInfoMethodFactory {
    private static final String GUIDANCE_LAST_USE_KEY = "date_utilisation_guidage";
    private static final String GUIDANCE_NUMBER_OF_USES_KEY = "utilisation_guidage";

    /**
     * Pairs a current-date stamp under the last-use key with "+1" under the number-of-uses key, so
     * one update call sends both in one Bundle.
     */
    public static AccengageDeviceInfo guidanceLaunched() {
        return new MultiDeviceInfo(
                dateDeviceInfoWithNowDate(GUIDANCE_LAST_USE_KEY),
                incrementStatWithKey(GUIDANCE_NUMBER_OF_USES_KEY)
        );
    }
}
