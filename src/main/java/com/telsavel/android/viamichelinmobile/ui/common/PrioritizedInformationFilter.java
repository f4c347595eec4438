package com.telsavel.android.viamichelinmobile.ui.common;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.telsavel.android.viamichelinmobile.ui.common.alert.business.BasedPriorityTrafficEventFilter;
import com.telsavel.android.viamichelinmobile.ui.common.alert.business.TrafficEventFilter;
import com.telsavel.android.viamichelinmobile.ui.common.alert.facade.AlertCategoryFacade;

import java.util.Collections;
import java.util.List;

/**
 * Chooses the prioritized information to show: the traffic events of categories that the user
 * turned off are left out, and the one of lowest priority value among the rest is kept.
 */
public class PrioritizedInformationFilter {

    protected TrafficEventFilter trafficEventFilter = new BasedPriorityTrafficEventFilter();

    protected AlertCategoryFacade alertCategoryFacade = new AlertCategoryFacade();

    /**
     * @return the information to show, or null when none is left
     */
    public PrioritizedInformation filterWithDesiredInformation(Context context, List<PrioritizedInformation> prioritizedInstructions) {
        PrioritizedInformation prioritizedInformation = null;
        List<String> disabledCategories = alertCategoryFacade.getDisabledCategories(context);
        List<PrioritizedInformation> filterTrafficEvent = trafficEventFilter.filterTrafficEvent(prioritizedInstructions, disabledCategories);
        if (!filterTrafficEvent.isEmpty()) {// sort by priority
            Collections.sort(filterTrafficEvent);
            prioritizedInformation = filterTrafficEvent.get(0);
        }
        return prioritizedInformation;
    }
}
