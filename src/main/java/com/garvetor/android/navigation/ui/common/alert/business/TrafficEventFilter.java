/*
 * Contract for filtering prioritized items by disabled category ids, generic so that callers keep
 * their element type.
 */
package com.garvetor.android.navigation.ui.common.alert.business;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;

import java.util.List;

public abstract class TrafficEventFilter {

	public abstract <T extends PrioritizedInformation> List<T> filterTrafficEvent(List<T> trafficEvents, List<String> idCategoryDisableds);

}
