/*
 * Builds the spoken text for a maneuver. The maneuver phase that ManeuverBusiness assigns for the
 * current remaining distance picks one of the maneuver's three speech messages. The distance unit
 * then picks that message's metric or imperial parameter list, which SpeechMessageFormatter fills
 * into the message format.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.business.SpeechMessageFormatter;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;

import java.util.List;

public class ManeuverSpeechStrategy extends SpeechStrategy<Maneuver> {
    ManeuverBusiness maneuverBusiness;
    SpeechMessageFormatter speechMessageFormatter;

    public ManeuverSpeechStrategy() {
        this.maneuverBusiness = new ManeuverBusiness();
        this.speechMessageFormatter = new SpeechMessageFormatter();
    }

    @Override
    public String getMessage(Context context, Maneuver maneuver, double remainingDistanceToTarget, DistanceUnitNG distanceUnitNG) {
        SpeechMessage speechMessage = getManeuverSpeechForCurrentState(maneuver, remainingDistanceToTarget);

        List<String> parameters = null;
        // Only METER and MILES select a list, and any other unit leaves parameters null when the
        // formatter is called.
        switch (distanceUnitNG) {
            case METER:
                parameters = speechMessage.getMetricParameters();
                break;
            case MILES:
                parameters = speechMessage.getImperialParameters();
                break;
        }
        return speechMessageFormatter.formatSpeechMessage(speechMessage.getFormat(), parameters);
    }

    private SpeechMessage getManeuverSpeechForCurrentState(Maneuver maneuver, double remainingDistanceToTarget) {
        switch (maneuverBusiness.getManoeuvreState(maneuver, remainingDistanceToTarget)) {
            case REST:
                return maneuver.getRestPhaseSpeechMessage();
            case VIGILANCE:
                return maneuver.getVigilancePhaseSpeechMessage();
            case ACTION:
                return maneuver.getActionPhaseSpeechMessage();
            // A state outside the three phases gives a message with an empty format and no
            // parameter lists.
            default:
                return new SpeechMessage("", null, null);
        }
    }
}
