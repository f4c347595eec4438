/*
 * Removes from a list of prioritized items each item whose category id appears in the disabled
 * categories, and keeps the rest in their original order.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.business;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;

import java.util.ArrayList;
import java.util.List;

public class BasedPriorityTrafficEventFilter extends TrafficEventFilter {

    @Override
    public <T extends PrioritizedInformation> List<T> filterTrafficEvent(List<T> listAlertTrafficEvent, List<String> disabledCategories) {
        final List<T> lstFilteredTrafficAlert = new ArrayList<>();
        // A null disabled list returns the input list object itself, not a copy; a null input list
        // returns a new empty list.
        if (disabledCategories == null) {
            return listAlertTrafficEvent;
        }
        if (listAlertTrafficEvent == null) {
            return lstFilteredTrafficAlert;
        }
        for (final T trafficEvent : listAlertTrafficEvent) {

            if (!disabledCategories.contains(trafficEvent.getIdCategory())) {
                lstFilteredTrafficAlert.add(trafficEvent);
            }
        }
        return lstFilteredTrafficAlert;
    }
}
