/*
 * Abstract contract for filtering a list of prioritized items by a list of disabled category ids
 * and returning the kept items.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.business;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;

import java.util.List;

public abstract class TrafficEventFilter {

    public abstract <T extends PrioritizedInformation> List<T> filterTrafficEvent(List<T> listTrafficEvent, List<String> disabledCategories);
}
