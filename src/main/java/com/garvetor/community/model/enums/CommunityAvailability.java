package com.garvetor.community.model.enums;

public enum CommunityAvailability {

    /** Community disabled */
    UNAVAILABLE(0),

    /** Community enabled */
    AVAILABLE(1);


    private int state;

    /**
     * Available values:
     * 0 for unavailable
     * 1 for available
     *
     * @param stateId number
     * @return a {@link CommunityAvailability}
     */
    public static CommunityAvailability fromId(int stateId) {
        // Any id other than 0 or 1 falls back to AVAILABLE, not UNAVAILABLE, so an unexpected
        // value keeps the community enabled.
        for (final CommunityAvailability state : CommunityAvailability.values()) {
            if (state.state == stateId) {
                return state;
            }
        }
        return AVAILABLE;
    }

    private CommunityAvailability(final int state) {
        this.state = state;
    }

    public int getAvailability() {
        return this.state;
    }

}
