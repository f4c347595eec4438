package com.telsavel.android.viamichelinmobile.ui.map.style;

/**
 * Enumeration of map type
 */
public enum MapType {

    /**
     * michelin
     **/
    OLD_MICHELIN("michelin"),

    /**
     * telsavel
     **/
    TELSAVEL("telsavel"),

    /**
     * light
     **/
    LIGHT("light"),

    /**
     * satellite
     **/
    OLD_SATELLITE("satellite"),

    /**
     * hybrid
     **/
    HYBRID("hybrid"),

    /**
     * Navigation
     **/
    NAVIGATION("navigation"),

    /**
     * Navigation dark
     **/
    NIGHT_NAVIGATION("night_navigation");

    /**
     * Value of map type
     **/
    private String value = null;

    /**
     * Constructor of MapType
     *
     * @param value Value of the MapType
     */
    MapType(String value) {
        this.value = value;
    }

    /**
     * This omits OLD_MICHELIN and OLD_SATELLITE, so it returns five values instead of seven. Each
     * call returns a new array.
     */
    public static String[] getValues() {
        return new String[]{TELSAVEL.getValue(),LIGHT.getValue(),HYBRID.getValue(), NAVIGATION.getValue(), NIGHT_NAVIGATION.getValue()};
    }

    /**
     * Value of the MapType
     *
     * @return Value of the MapType
     */
    public String getValue() {
        return this.value;
    }
}
