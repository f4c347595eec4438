package com.garvetor.poi.vm.mpm.common.business;

/**
 * Environment configurations, each mapped to its string form. VM_ENV's string is "VMENV", without
 * the underscore.
 */
public enum MPMPoiGroupConf {

    //region - ENUM VALUES
    MOB("MOB"), VM_ENV("VMENV"), DEFAULT("DEFAULT"), NONE("NONE");
    //endregion

    //region - FIELDs
    private String env;
    //endregion

    //region - CONSTRUCTOR
    MPMPoiGroupConf(String env) {
        this.env = env;
    }
    //endregion

    //region - ENUM HELPER
    public static MPMPoiGroupConf fromValue(String s) {
        // Matching is exact and case-sensitive. Null or unknown input returns DEFAULT, not NONE.
        for (MPMPoiGroupConf conf : values()) {
            if (conf.getEnv().equals(s)) {
                return conf;
            }
        }
        return DEFAULT;
    }
    //endregion

    //region - PUBLIC GETTERS
    public String getEnv() {
        return env;
    }
    //endregion
}
