package com.garvetor.community.model.enums;

import android.text.TextUtils;

public enum InstructionType {
    /** A default value for the case of wrong received instruction */
    UNKNOWN(null),

    /** The instruction with GPS position */
    GPS_POSITION("R"),

    /** The instruction with feedback */
    FEEDBACK("F"),

    /** The instruction to send a new event */
    NEW_EVENT("N");

    private String type;

    private InstructionType(final String instructionType) {
        this.type = instructionType;
    }

    public static InstructionType fromType(final String instructionType) {
        for (final InstructionType type : InstructionType.values()) {
            // TextUtils.equals treats two nulls as equal, so a null type matches UNKNOWN, and any
            // unrecognised code also ends at UNKNOWN.
            if (TextUtils.equals(type.type, instructionType)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns null for UNKNOWN.
     */
    public String getType() {
        return this.type;
    }
}
