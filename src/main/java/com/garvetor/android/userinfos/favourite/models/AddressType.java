package com.garvetor.android.userinfos.favourite.models;

/**
 * The kinds of the user's addresses, with the value stored for each in the address table.
 */
public enum AddressType {
    HOME("home"),
    WORK("work"),
    FAVOURITE("favourite");

    private final String value;

    AddressType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the type stored as the given value; an unknown value is a favourite
     */
    public static AddressType fromValue(String value) {
        for (AddressType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return FAVOURITE;
    }
}
