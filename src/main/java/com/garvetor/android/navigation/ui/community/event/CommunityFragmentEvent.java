/*
 * Base bus event whose integer type is OPEN or CLOSE; subclasses create it through the protected
 * constructor.
 */
package com.garvetor.android.navigation.ui.community.event;

public class CommunityFragmentEvent {
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    private int type;

    protected CommunityFragmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
