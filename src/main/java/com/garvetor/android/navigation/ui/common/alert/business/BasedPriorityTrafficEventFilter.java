/*
 * Keeps the events whose category id is absent from the disabled list and preserves their order.
 */
package com.garvetor.android.navigation.ui.common.alert.business;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtre les id categorie passé.
 *
 */
public class BasedPriorityTrafficEventFilter extends TrafficEventFilter {

	@Override
	public <T extends PrioritizedInformation> List<T> filterTrafficEvent(List<T> trafficEvents, List<String> idCategoryDisableds) {
		List<T> trafficEventNotFilter = new ArrayList<T>();
		// A null disabled list returns the input list itself, not a copy; a null event list with a
		// non-null disabled list yields an empty list.
		if (idCategoryDisableds == null) {
			trafficEventNotFilter = trafficEvents;
		} else if (trafficEvents != null) {
			for (T trafficEvent : trafficEvents) {
				if (!idCategoryDisableds.contains(trafficEvent.getIdCategory())) {
					trafficEventNotFilter.add(trafficEvent);
				}
			}
		}
		return trafficEventNotFilter;
	}

}
