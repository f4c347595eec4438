/*
 * Turns guidance events and menu changes into analytics hits sent through AnalyticsFacade.
 * Guidance start, stop and recompute callbacks arrive through the GuidanceNotifier interface. Each
 * builds a parameter map from the route's TravelRequestOption, and a recompute also adds the
 * current position. The public send methods let other code report menu choices and any named hit
 * directly. Most hits are sent as views, but the vocal option change is sent as a hidden log
 * event.
 */
package com.telsavel.android.viamichelinmobile.ui.stat;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;

import java.util.HashMap;

public class GuidanceStatHelper implements GuidanceNotifier {

    /**
     * Every hit built here goes out through this facade, which is supplied by the constructor.
     */
    private final AnalyticsFacade analyticsFacade;

    public GuidanceStatHelper(AnalyticsFacade analyticsFacade) {
        this.analyticsFacade = analyticsFacade;
    }

    @Override
    public void onGuidanceStart(TravelRequestOption travelRequestOption) {
        sendStartStat(travelRequestOption);
    }

    @Override
    public void onGuidanceStop(TravelRequestOption travelRequestOption) {
        sendStopStat(travelRequestOption);
    }

    @Override
    public void onGuidanceRecompute(Location location, TravelRequestOption travelRequestOption, RecalculationHandler.Cause cause) {
        // Recomputations triggered by the timer are not sent
        if (cause != RecalculationHandler.Cause.TIMER) {
            sendRecomputeStat(location, travelRequestOption);
        }
    }

    private void sendStartStat(TravelRequestOption travelRequestOption) {
        analyticsFacade.logView("guidance.start", getOptionParameters(travelRequestOption));
    }

    private void sendStopStat(TravelRequestOption travelRequestOption) {
        analyticsFacade.logView("guidance.stop", getOptionParameters(travelRequestOption));
    }

    private void sendRecomputeStat(Location location, TravelRequestOption travelRequestOption) {
        analyticsFacade.logView("guidance.recompute", getRecomputeParameters(location, travelRequestOption));
    }

    /**
     * A null option gives an empty, non-null map, so logView still sends a view with parameters
     * rather than a plain view.
     */
    public void sendStatWithTravelRequestOption(String hitType, TravelRequestOption travelRequestOption) {
        analyticsFacade.logView(hitType, getOptionParameters(travelRequestOption));
    }

    public void sendMenuAlertForm() {
        // No parameters are passed, so logView sends a plain view hit.
        analyticsFacade.logView("menu.alertsoptions.form");
    }

    /**
     * This is the only hit here sent as a hidden log event; true gives vm_vocal=on and false gives
     * vm_vocal=off.
     */
    public void sendMenuVocalChange(boolean newState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vm_vocal", newState ? "on" : "off");
        analyticsFacade.logHidden("menu.vocaloptions.change", params);
    }

    public void sendMenuSpeakerChange(boolean newState) {
        HashMap<String, String> params = new HashMap<>();
        // Both values report the sound as on, and only the speaker part follows newState, so false
        // gives sound.on.speaker.off.
        params.put("vm_audio", newState ? "sound.on.speaker.on" : "sound.on.speaker.off");
        analyticsFacade.logView("menu.audio.options.change", params);
    }

    /**
     * Returns an empty map for a null option, so start and stop hits are still sent. Booleans are
     * stored as the strings "true" or "false" through string concatenation, so hasUserVehicle() ==
     * true gives vm_with_vehicle="true".
     */
    private HashMap<String, String> getOptionParameters(TravelRequestOption travelRequestOption) {
        HashMap<String, String> params = new HashMap<>();
        if (travelRequestOption == null) {
            return params;
        }
        params.put("vm_with_vehicle", "" + travelRequestOption.hasUserVehicle());
        params.put("vm_route_type", travelRequestOption.getTypeItinerary().getName());
        params.put("vm_vehicule_type", travelRequestOption.getVehicleType().getName());
        params.put("vm_currency", travelRequestOption.getCurrency().getValue());
        params.put("vm_gast", travelRequestOption.getFuelType().getName());
        params.put("vm_with_caravan", travelRequestOption.isWithCaravan() + "");
        params.put("vm_use_traffic_in_cost", travelRequestOption.isUseTrafficInCost() + "");
        params.put("vm_avoid_motorway", travelRequestOption.isAvoidMotorways() + "");
        params.put("vm_avoid_toll", travelRequestOption.isAvoidTolls() + "");
        params.put("vm_avoid_ccz", travelRequestOption.isAvoidCongestionChargeZones() + "");
        params.put("vm_avoid_offroadconnection", travelRequestOption.isAvoidOffroadConnections() + "");
        params.put("vm_allow_bordercrossing", travelRequestOption.isAllowBorderCrossings() + "");

        // The start and end locations are used directly here, so both must be non-null when the
        // option is non-null; a latitude of 48.85 is stored as "48.85".
        params.put("vm_to_latitude", String.valueOf(travelRequestOption.getEndLocation().getLatitude()));
        params.put("vm_to_longitude", String.valueOf(travelRequestOption.getEndLocation().getLongitude()));
        params.put("vm_from_latitude", String.valueOf(travelRequestOption.getStartLocation().getLatitude()));
        params.put("vm_from_longitude", String.valueOf(travelRequestOption.getStartLocation().getLongitude()));
        // The guidance type is always reported as 3D, whatever the option holds.
        params.put("vm_guidance_type", "3D");
        return params;
    }

    /**
     * Starts from the option map and adds the position fields. A null location leaves only the
     * option fields. A bearing of 90.0 and a speed of 13.5 m/s are stored as "90.0" and "13.5".
     */
    private HashMap<String, String> getRecomputeParameters(Location location, TravelRequestOption travelRequestOption) {
        HashMap<String, String> params = getOptionParameters(travelRequestOption);
        if (location != null) {
            params.put("vm_recompute_location_latitude", String.valueOf(location.getLatitude()));
            params.put("vm_recompute_location_longitude", String.valueOf(location.getLongitude()));
            params.put("vm_recompute_location_bearing", String.valueOf(location.getBearing()));
            params.put("vm_recompute_location_speed", String.valueOf(location.getSpeed()));
        }
        return params;
    }
}
