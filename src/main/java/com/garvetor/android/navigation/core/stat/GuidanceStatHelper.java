/*
 * Builds analytics parameter maps for guidance events and sends them through AnalyticsFacade.
 * Start also updates device info on the injected A4S instance, and stop sends it a tracking event.
 * Most maps start from getOptionParameters, which flattens a TravelRequestOption into string
 * pairs. Start and stop add the multiple-itinerary flag, and recompute adds position, bearing and
 * speed. The community pseudo set through setCommunityUserPseudo is written only when an option is
 * present.
 */
package com.garvetor.android.navigation.core.stat;

import android.location.Location;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.stat.accengage.deviceInfo.CoreDeviceInfoFactory;
import com.garvetor.android.navigation.core.stat.accengage.trackingEvent.CoreTrackingEvent;

import java.util.HashMap;

public class GuidanceStatHelper {

    public static final String GUIDANCE_STARTING = "guidance.starting";
    public static final String GUIDANCE_STARTED = "guidance.started";
    public static final String GUIDANCE_STAGING = "guidance.staging";
    public static final String GUIDANCE_ARRIVED = "guidance.arrived";
    public static final String VIEW_MENU_ALERT_OPTIONS_FORM = "menu.alertsoptions.form";
    public static final String VIEW_MENU_VOCAL_CHANGE = "menu.vocaloptions.change";
    public static final String VIEW_MENU_AUDIO_OPTION_CHANGE = "menu.audio.options.change";
    public static final String VM_FROM_LATITUDE = "vm_from_latitude";
    public static final String VM_FROM_LONGITUDE = "vm_from_longitude";
    private static final String GUIDANCE_START = "guidance.start";
    private static final String GUIDANCE_STOP = "guidance.stop";
    private static final String GUIDANCE_MAP = "guidance.map";
    private static final String GUIDANCE_SYMBOLIC = "guidance.symbolic";
    private static final String GUIDANCE_RECOMPUTE = "guidance.recompute";
    private static final String PARAM_RECOMPUTE_LATITUDE = "vm_recompute_location_latitude";
    private static final String PARAM_RECOMPUTE_LONGITUDE = "vm_recompute_location_longitude";
    private static final String PARAM_RECOMPUTE_BEARING = "vm_recompute_location_bearing";
    private static final String PARAM_RECOMPUTE_SPEED = "vm_recompute_location_speed";
    private static final String PARAM_RECOMPUTE_STATE = "vm_recompute_state";
    public static final String PARAM_VM_STATUS = "vm_vocal";
    public static final String PARAM_VM_AUDIO = "vm_audio";
    public static final String SOUND_ON_SPEAKER_ON = "sound.on.speaker.on";
    public static final String SOUND_ON_SPEAKER_OFF = "sound.on.speaker.off";

    public static final String VOCAL_ON = "on";
    public static final String VOCAL_OFF = "off";
    /**
     * Null until set; while null, no vm_cid key is written.
     */
    private String communityUserPseudo;


    private AnalyticsFacade analyticsFacade = new AnalyticsFacade();

    private A4S a4S;

    public GuidanceStatHelper(A4S a4S) {

        this.a4S = a4S;
    }

    public void sendStartStat(boolean isMultiIti, TravelRequestOption travelRequestOption) {
        analyticsFacade.logView(GUIDANCE_START, getMultiItiParameters(isMultiIti,travelRequestOption));
        CoreDeviceInfoFactory.guidanceLaunched().update(a4S);

    }

    /**
     * Example: isMultiIti true with a null option gives a map holding only vm_multipleIti=true.
     */
    public HashMap<String, String> getMultiItiParameters(boolean isMultiIti,TravelRequestOption travelRequestOption) {
        HashMap<String, String> hashMap = getOptionParameters(travelRequestOption);
        hashMap.put("vm_multipleIti", String.valueOf(isMultiIti));
        return hashMap;
    }

    /**
     * A null option yields an empty map; otherwise any null object returned by the getter chains
     * below throws a NullPointerException.
     */
    public HashMap<String, String> getOptionParameters(TravelRequestOption travelRequestOption) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (travelRequestOption != null) {
            hashMap.put("vm_route_type", travelRequestOption.getTypeItinerary().getName());
            hashMap.put("vm_vehicule_type", travelRequestOption.getVehicleType().getName());
            hashMap.put("vm_currency", travelRequestOption.getCurrency().getValue());
            hashMap.put("vm_gast", travelRequestOption.getFuelType().getName());
            // Booleans become the strings true or false through concatenation.
            hashMap.put("vm_with_caravan", travelRequestOption.isWithCaravan()+"");
            hashMap.put("vm_use_traffic_in_cost", travelRequestOption.isUseTrafficInCost()+"");
            hashMap.put("vm_avoid_motorway", travelRequestOption.isAvoidMotorways()+"");
            hashMap.put("vm_avoid_toll", travelRequestOption.isAvoidTolls()+"");
            hashMap.put("vm_avoid_ccz", travelRequestOption.isAvoidCongestionChargeZones()+"");
            hashMap.put("vm_avoid_offroadconnection", travelRequestOption.isAvoidOffroadConnections()+"");
            hashMap.put("vm_allow_bordercrossing", travelRequestOption.isAllowBorderCrossings()+"");
            hashMap.put("vm_to_latitude", String.valueOf(travelRequestOption.getEndLocation().getLatitude()));
            hashMap.put("vm_to_longitude", String.valueOf(travelRequestOption.getEndLocation().getLongitude()));
            hashMap.put(VM_FROM_LATITUDE, String.valueOf(travelRequestOption.getStartLocation().getLatitude()));
            hashMap.put(VM_FROM_LONGITUDE, String.valueOf(travelRequestOption.getStartLocation().getLongitude()));
            if (communityUserPseudo != null) {
                hashMap.put("vm_cid", communityUserPseudo);
            }
        }
        return hashMap;
    }


    public void sendStopStat(boolean isMultiIti,TravelRequestOption travelRequestOption) {
        analyticsFacade.logView(GUIDANCE_STOP,getMultiItiParameters(isMultiIti, travelRequestOption));
        // Stop sends a tracking event, whereas start updates device info.
        CoreTrackingEvent.stopGuidance().track(a4S);
    }

    public void sendRecomputeStat(Location startLocation,TravelRequestOption travelRequestOption) {
        analyticsFacade.logView(GUIDANCE_RECOMPUTE,getRecomputeParameters(startLocation, travelRequestOption));
    }

    /**
     * Speed stays in the meters per second that Location reports, unlike the roaming stats, which
     * convert it to km/h.
     */
    public HashMap<String, String> getRecomputeParameters(Location startLocation, TravelRequestOption options) {
        HashMap<String, String> statParameters = getOptionParameters(options);
        // A null location leaves only the option parameters.
        if (startLocation != null) {
            statParameters.put(PARAM_RECOMPUTE_LATITUDE, String.valueOf(startLocation.getLatitude()));
            statParameters.put(PARAM_RECOMPUTE_LONGITUDE, String.valueOf(startLocation.getLongitude()));
            statParameters.put(PARAM_RECOMPUTE_BEARING, String.valueOf(startLocation.getBearing()));
            statParameters.put(PARAM_RECOMPUTE_SPEED, String.valueOf(startLocation.getSpeed()));
        }
        return statParameters;
    }

    public void sendSwitchViewStat(boolean showSymbolic,TravelRequestOption travelRequestOption) {
        // True selects the symbolic view event, false the map view event.
        analyticsFacade.logView(showSymbolic ? GUIDANCE_SYMBOLIC : GUIDANCE_MAP,getOptionParameters(travelRequestOption));
    }

    /**
     * The given string is used as the event name itself.
     */
    public void sendStatWithTravelRequestOption(String confirm, TravelRequestOption travelRequestOption) {
        analyticsFacade.logView(confirm, getOptionParameters(travelRequestOption));
    }

    public void sendMenuAlertForm() {
        analyticsFacade.logView(VIEW_MENU_ALERT_OPTIONS_FORM);
    }

    public void sendMenuVocalChange(boolean isOn) {
        HashMap<String, String> map = new HashMap<>();
        // Recorded as on or off under vm_vocal.
        map.put(PARAM_VM_STATUS, isOn ? VOCAL_ON : VOCAL_OFF);
        analyticsFacade.logView(VIEW_MENU_VOCAL_CHANGE, map);
    }

    public void sendMenuSpeakerChange(boolean isOn) {
        HashMap<String, String> map = new HashMap<>();
        // Recorded under vm_audio as the speaker-on or speaker-off value.
        map.put(PARAM_VM_AUDIO, isOn ? SOUND_ON_SPEAKER_ON : SOUND_ON_SPEAKER_OFF);
        analyticsFacade.logView(VIEW_MENU_AUDIO_OPTION_CHANGE, map);
    }

    public void setCommunityUserPseudo(String communityUserPseudo) {
        this.communityUserPseudo = communityUserPseudo;
    }
}
