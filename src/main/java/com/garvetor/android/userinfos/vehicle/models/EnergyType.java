/*
 * Enumerates energy kinds. Each constant carries three spellings: a general value, an apir value
 * and an apim value. fromValue maps any of them back to the constant.
 */
package com.garvetor.android.userinfos.vehicle.models;

public enum EnergyType {
    Diesel("diesel", "diesel", "DIES"),
    Gasoline("gasoline", "essence", "ESS"),
    Gpl("gpl", "gpl", "GPL"),
    Electric("electric", "electrique", "ELEC"),
    Hybride("hybride", "hybride", "HYB"),
    Gnv("gnv", "gnv", "GNV"),
    BiFuel("bi-fuel", "bi-fuel", "Bi-Fuel");


    private final String value;
    private final String apirValue;
    private final String apimValue;

    EnergyType(String value, String apirValue, String apimValue) {
        this.value = value;
        this.apirValue = apirValue;
        this.apimValue = apimValue;
    }

    public String getValue() {
        return value;
    }

    public String getApirValue() {
        return apirValue;
    }

    public String getApimValue() {
        return apimValue;
    }

    /**
     * Scans constants in declaration order and returns the first one with any spelling equal to
     * the text, ignoring case. For example, ess or ESSENCE both give Gasoline. Unmatched text,
     * including null, returns null, because equalsIgnoreCase is false for a null argument.
     */
    public static EnergyType fromValue(String text) {
        for (EnergyType energyType : values()) {
            if (energyType.value.equalsIgnoreCase(text)
                    || energyType.apirValue.equalsIgnoreCase(text)
                    || energyType.apimValue.equalsIgnoreCase(text)){
                return energyType;
            }
        }
        return null;
    }
}
