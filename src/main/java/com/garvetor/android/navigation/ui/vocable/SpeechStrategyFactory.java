/*
 * Routes any BaseInstruction to the speech strategy for its runtime type and returns that
 * strategy's text. One instance of each strategy is created with the factory and reused for every
 * call, so each strategy's helpers are shared across all instructions it handles. An instruction
 * of an unrecognized type produces an empty string rather than an error.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;

public class SpeechStrategyFactory {

    ManeuverSpeechStrategy manoeuvreSpeechStrategy;
    RadarSpeechStrategy radarSpeechStrategy;
    TrafficEventSpeechStrategy trafficEventSpeechStrategy;
    CommunitySpeechStrategy communitySpeechStrategy;

    public SpeechStrategyFactory() {
        manoeuvreSpeechStrategy = new ManeuverSpeechStrategy();
        radarSpeechStrategy = new RadarSpeechStrategy();
        trafficEventSpeechStrategy = new TrafficEventSpeechStrategy();
        communitySpeechStrategy = new CommunitySpeechStrategy();
    }

    public String getSpeechMessageForBaseInstruction(Context context, BaseInstruction baseInstruction, double distanceTraveled, DistanceUnit distanceUnit) {
        final String speech;
        // The checks run in order and the first match wins. A CommunityRadar therefore goes to the
        // radar strategy even if it would also match the CommunityInformation check further down.
        if (baseInstruction instanceof Maneuver) {
            speech = manoeuvreSpeechStrategy.getMessage(context, (Maneuver) baseInstruction, distanceTraveled, distanceUnit);
        } else if (baseInstruction instanceof Radar || baseInstruction instanceof CommunityRadar) {
            // Both Radar and CommunityRadar are cast to PrioritizedInformation, the type the radar
            // strategy takes, which reads their end distance.
            speech = radarSpeechStrategy.getMessage(context, (PrioritizedInformation) baseInstruction, distanceTraveled, distanceUnit);
        } else if (baseInstruction instanceof TrafficEvent) {
            speech = trafficEventSpeechStrategy.getMessage(context, (TrafficEvent) baseInstruction, distanceTraveled, distanceUnit);
        } else if (baseInstruction instanceof CommunityInformation) {
            speech = communitySpeechStrategy.getMessage(context, (CommunityInformation) baseInstruction, distanceTraveled, distanceUnit);
        } else {
            speech = "";
        }
        return speech;
    }
}
