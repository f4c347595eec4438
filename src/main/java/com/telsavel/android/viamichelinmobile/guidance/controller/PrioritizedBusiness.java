package com.telsavel.android.viamichelinmobile.guidance.controller;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.Slope;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.telsavel.android.viamichelinmobile.ui.common.alert.facade.TrafficEventRepository;
import com.telsavel.android.viamichelinmobile.ui.common.utils.TurnInstructionUtils;

/**
 * @brief a centralized business logic
 */
public class PrioritizedBusiness {

    /**
     * @brief responsible of checking the distance to an info so see if it is far / forbidding reach
     */
    public boolean shouldShowInformation(PrioritizedInformation information, double distanceToInformation) {
        // A null information is never shown.
        if(information == null) return false;
        boolean radar = information instanceof Radar;
        // Radars are shown at any distance; every other information only while its state at this
        // distance is VIGILANCE.
        boolean vigilance = information.getTrafficState(distanceToInformation) == PrioritizedInformation.InformationState.VIGILANCE;
        return radar || vigilance;
    }

    /**
     * @brief responsible of testing if wording / picto are known for an info (to not show a wrong picto)
     * @param information info
     */
    public boolean isTrafficEventAvailable(Context context, PrioritizedInformation information) {
        if (information == null) return false;
        if (information instanceof Radar) return true;
        if (information instanceof Slope) return true;
        // A picto of -1 means the turn has no known picto, so it is not shown.
        if (information instanceof Turn) {
            return new TurnInstructionUtils((Turn) information).getTurnPicto() != -1;
        }
        // A traffic event is shown only when the repository returns an entry for its code. Any
        // other subtype returns false.
        if (information instanceof TrafficEvent) {
            return hasWordingAndPictoInLocale(context, ((TrafficEvent) information).getCode());
        }
        return false;
    }

    private boolean hasWordingAndPictoInLocale(Context context, int code) {
        return TrafficEventRepository.INSTANCE.getTrafficEvent(context, code) != null;
    }

}
