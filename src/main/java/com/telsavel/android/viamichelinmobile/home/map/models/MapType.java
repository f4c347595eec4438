/*
 * Maps each map-style key string to an enum constant, and getTypeByValue turns a stored key back
 * into a current constant. Legacy constants are converted to MODERN or HYBRID, and an unknown key
 * or a null key falls back to MODERN.
 */
package com.telsavel.android.viamichelinmobile.home.map.models;

public enum MapType {
    OLD_MICHELIN("michelin"),
    TELSAVEL("telsavel"),
    LIGHT("light"),
    OLD_SATELLITE("satellite"),
    HYBRID("hybrid"),
    MODERN("modern"),
    NAVIGATION("navigation"),
    NIGHT_NAVIGATION("night_navigation");

    private String value;

    MapType(String value) {
        this.value = value;
    }

    /**
     * Returns the five current keys in this fixed order and leaves out the legacy OLD_MICHELIN,
     * LIGHT and OLD_SATELLITE keys.
     */
    public static String[] getValues(){
        return new String[]{TELSAVEL.getValue(), HYBRID.getValue(), MODERN.getValue(), NAVIGATION.getValue(), NIGHT_NAVIGATION.getValue()};
    }

    public static MapType getTypeByValue(String value) {
        for (MapType type : MapType.values()) {
            if (type.getValue().equals(value)) {
                return migrateOldValues(type);
            }
        }
        return getDefaultType();
    }

    private static MapType migrateOldValues(MapType type) {
        // For example, a stored "light" key yields MODERN and "satellite" yields HYBRID, while any
        // other constant passes through unchanged.
        switch(type){
            case OLD_MICHELIN:
            case LIGHT:
                type = MODERN;
                break;
            case OLD_SATELLITE:
                type = HYBRID;
                break;
        }
        return type;
    }

    public static MapType getDefaultType() {
        return MapType.MODERN;
    }

    public String getValue() {
        return value;
    }
}
