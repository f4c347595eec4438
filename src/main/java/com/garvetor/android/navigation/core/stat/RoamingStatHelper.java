/*
 * Sends roaming start, stop and error analytics with a map built from the community pseudo and the
 * current location. Start also updates A4S device info, and stop sends A4S a tracking event.
 */
package com.garvetor.android.navigation.core.stat;

import android.location.Location;
import androidx.annotation.NonNull;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.core.stat.accengage.deviceInfo.CoreDeviceInfoFactory;
import com.garvetor.android.navigation.core.stat.accengage.trackingEvent.CoreTrackingEvent;
import com.garvetor.android.utils.MLog;

import java.util.GregorianCalendar;
import java.util.HashMap;

public class RoamingStatHelper {

    public static final String STOP = "roaming.stop";
    public static final String FORCE_START = "roaming.start.clic";
    public static final String ERROR = "roaming.error";
    /**
     * Factor from meters per second to km/h; for example, 10 m/s becomes 36.0.
     */
    private static final double M_S_TO_KM_H = 3.6;
    private A4S a4S;

    private String communityUserPseudo;
    private AnalyticsFacade analyticsFacade = new AnalyticsFacade();

    public RoamingStatHelper(A4S a4S) {

        this.a4S = a4S;
    }

    public void setCommunityUserPseudo(String communityUserPseudo) {
        this.communityUserPseudo = communityUserPseudo;
    }


    public void sendRoamingStart(Location location) {
        // Every start is reported as a forced start.
        MLog.i("RoamingStatHelper", "sendRoamingStart is forced");
        sendForceStart(location);
    }

    @NonNull
    private String getTime() {
        // Seconds since the epoch; integer division drops the milliseconds, so 1500 ms gives 1.
        return String.valueOf(GregorianCalendar.getInstance().getTimeInMillis() / 1000);
    }

    public void sendStop(Location location) {
        analyticsFacade.logView(STOP, createParams(location, communityUserPseudo));
        CoreTrackingEvent.stopRoaming().track(a4S);
    }

    public void sendForceStart(Location location) {
        HashMap<String, String> hashMap = createParams(location, communityUserPseudo);
        hashMap.put("roaming_start_time", getTime());
        analyticsFacade.logView(FORCE_START, hashMap);
        CoreDeviceInfoFactory.roamingLaunched().update(a4S);
    }

    public void sendError(Location location) {
        // Errors go out as hidden logs rather than as views.
        analyticsFacade.logHidden(ERROR, createParams(location, communityUserPseudo));
    }

    private HashMap<String, String> createParams(Location location, String communityUserPseudo) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Written even when the pseudo is null, since HashMap accepts a null value.
        hashMap.put("vm_cid", communityUserPseudo);
        // A null location leaves only vm_cid in the map.
        if (location != null) {
            hashMap.put("roaming_location_latitude",String.valueOf(location.getLatitude()));
            hashMap.put("roaming_location_longitude",String.valueOf(location.getLongitude()));
            hashMap.put("roaming_location_bearing",String.valueOf(location.getBearing()));
            hashMap.put("roaming_location_speed",String.valueOf(M_S_TO_KM_H * location.getSpeed() ));
        }
        return hashMap;
    }
}
