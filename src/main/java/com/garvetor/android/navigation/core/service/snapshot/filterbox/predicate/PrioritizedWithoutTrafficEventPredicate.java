/*
 * Accepts prioritized information unless it is a traffic event; null and every other type are
 * rejected.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;

public class PrioritizedWithoutTrafficEventPredicate implements Predicate {
    @Override
    public boolean evaluate(Object object) {
        return !(object instanceof TrafficEvent) && object instanceof PrioritizedInformation;
    }
}
