/*
 * Accepts prioritized information whose distance window contains the distance travelled, excluding
 * traffic events; both predicates must pass.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.filter;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate.PrioritizedWithoutTrafficEventPredicate;

public class PrioritizedWithoutTrafficEventFilter extends DistanceFilter<PrioritizedInformation> {

    public PrioritizedWithoutTrafficEventFilter(double distanceTravelled) {
        super(distanceTravelled);
        predicates.add(new PrioritizedWithoutTrafficEventPredicate());
    }
}
