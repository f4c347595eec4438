/*
 * Routes a navigation instruction to the speech strategy for its runtime type. The three
 * strategies are built once in the constructor and reused on every call. The instanceof checks run
 * in the order maneuver, radar, traffic event, so an instance matching more than one is handled by
 * the first match.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;

public class SpeechStrategyFactory {
    ManeuverSpeechStrategy manoeuvreSpeechStrategy;
    RadarSpeechStrategy radarSpeechStrategy;
    TrafficEventSpeechStrategy trafficEventSpeechStrategy;

    public SpeechStrategyFactory() {
        this.manoeuvreSpeechStrategy = new ManeuverSpeechStrategy();
        this.radarSpeechStrategy = new RadarSpeechStrategy();
        this.trafficEventSpeechStrategy = new TrafficEventSpeechStrategy();
    }

    public String getSpeechMessageForBaseInstruction(Context context, BaseInstruction baseInstruction, double remainingDistanceToTarget, DistanceUnitNG distanceUnitNG) {
        if (baseInstruction instanceof Maneuver) {
            return manoeuvreSpeechStrategy.getMessage(context, (Maneuver)baseInstruction, remainingDistanceToTarget, distanceUnitNG);
        }
        if (baseInstruction instanceof Radar) {
            // The radar goes through RadarSpeechStrategy's PrioritizedInformation signature, and
            // its end distance is what gets read.
            return radarSpeechStrategy.getMessage(context,(PrioritizedInformation) baseInstruction, remainingDistanceToTarget, distanceUnitNG);
        }
        if (baseInstruction instanceof TrafficEvent) {
            return trafficEventSpeechStrategy.getMessage(context,(TrafficEvent) baseInstruction, remainingDistanceToTarget, distanceUnitNG);
        }

        // Any other type, and also a null instruction since instanceof is false for null, yields
        // an empty message.
        return "";
    }
}
