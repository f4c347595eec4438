/*
 * Event carrying a HOME or WORK Type, readable from the public final field or getType.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

public class LaunchAddWorkFlowEvent {
    public final Type type;

    public enum Type { HOME, WORK }

    public LaunchAddWorkFlowEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
