/*
 * Immutable event object carrying only a LaunchAddWorkFlowEvent.Type, fixed at construction and
 * read through getType.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent;

public class ShouldLaunchAddWorkFlowEvent {
    private final LaunchAddWorkFlowEvent.Type type;

    public ShouldLaunchAddWorkFlowEvent(LaunchAddWorkFlowEvent.Type type) {
        this.type = type;
    }

    public LaunchAddWorkFlowEvent.Type getType() {
        return type;
    }
}
