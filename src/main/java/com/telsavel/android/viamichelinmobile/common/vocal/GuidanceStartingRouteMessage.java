/*
 * Builds a spoken safety reminder for the start of a route and queues it as a top-priority sound.
 * play first checks that vocal guidance is on in the preferences, then asks getSafeRouteMessage
 * for the text. That method picks a string resource from the trip time and vehicle type and fills
 * in the destination's concatenated address.
 */
package com.telsavel.android.viamichelinmobile.common.vocal;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.soundsystem.business.SoundPriority;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;

public class GuidanceStartingRouteMessage {

    String getSafeRouteMessage(Context context, double time, GeocodedLocation destination, VehicleTypeNG vehicleType) {
        String safeRouteMessage;
        // A time of 9001 gets the single long-trip message for every vehicle type. At exactly 9000
        // or below, CAR gets its own text and any other vehicle type gets the moto-and-bike one.
        if(time > 9000){
            safeRouteMessage = context.getString(R.string.safe_route_message_more_than_2_hours_and_a_half);
        } else {
            if(vehicleType == VehicleTypeNG.CAR) {
                safeRouteMessage = context.getString(R.string.safe_route_message_less_than_2_hours_and_a_half);
            } else {
                safeRouteMessage = context.getString(R.string.safe_route_message_less_than_2_hours_and_a_half_moto_and_bike);
            }
        }

        String itineraryDestination = LocationUtils.getConcatenatedAddress(destination);
        // The chosen resource is used as a format string with the address as its argument. A null
        // or empty address yields an empty message instead of the unfilled template.
        if (!TextUtils.isEmpty(itineraryDestination)) {
            safeRouteMessage = String.format(safeRouteMessage, itineraryDestination);
        } else {
            safeRouteMessage = "";
        }
        return safeRouteMessage;
    }

    public void play(SoundFacade player, Context context, double time, GeocodedLocation destination, VehicleTypeNG vehicleType) {
        // Nothing is built or played when vocal guidance is off. When it is on, an empty message
        // from getSafeRouteMessage is still wrapped and passed to the player.
        if (PreferencesManager.isVocalActivated(context)) {
            String message = getSafeRouteMessage(context, time, destination, vehicleType);
            SoundObject soundObject = new SoundObject(message, SoundPriority.TOP);
            player.play(soundObject);
        }
    }
}
