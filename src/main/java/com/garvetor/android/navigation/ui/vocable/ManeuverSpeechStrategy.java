/*
 * Picks the speech text for a maneuver. ManeuverBusiness decides from the distance traveled which
 * phase the maneuver is in, and the maneuver supplies the prepared SpeechMessage for that phase.
 * SpeechMessageFormatter then fills its format with the parameter list that matches the chosen
 * distance unit.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.business.SpeechMessageFormatter;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;

import java.util.List;

public class ManeuverSpeechStrategy extends SpeechStrategy<Maneuver> {

    ManeuverBusiness maneuverBusiness;
    SpeechMessageFormatter speechMessageFormatter;

    public ManeuverSpeechStrategy() {
        this.maneuverBusiness = new ManeuverBusiness();
        this.speechMessageFormatter = new SpeechMessageFormatter();
    }

    @Override
    public String getMessage(Context context, Maneuver manoeuvre, double distanceTraveled, DistanceUnit distanceUnit) {
        final SpeechMessage speechMessage = getManeuverSpeechForCurrentState(manoeuvre, distanceTraveled);
        List<String> parameters = null;
        // Only METER and MILES are mapped. For any other unit, parameters stays null when it
        // reaches the formatter.
        switch (distanceUnit) {
            case METER:
                parameters = speechMessage.getMetricParameters();
                break;
            case MILES:
                parameters = speechMessage.getImperialParameters();
                break;
        }
        return speechMessageFormatter.formatSpeechMessage(speechMessage.getFormat(), parameters);
    }

    private SpeechMessage getManeuverSpeechForCurrentState(Maneuver manoeuvre, double distanceTraveled) {
        final SpeechMessage speechMessage;
        // The phase is computed anew on each call, so the same maneuver can give the action,
        // vigilance or rest message as distanceTraveled changes. An unhandled state falls back to
        // an empty format with null parameter lists.
        switch (maneuverBusiness.getManoeuvreState(manoeuvre, distanceTraveled)) {
            case ACTION:
                speechMessage = manoeuvre.getActionPhaseSpeechMessage();
                break;
            case VIGILANCE:
                speechMessage = manoeuvre.getVigilancePhaseSpeechMessage();
                break;
            case REST:
                speechMessage = manoeuvre.getRestPhaseSpeechMessage();
                break;
            default:
                speechMessage = new SpeechMessage("", null, null);
        }
        return speechMessage;
    }
}
