/*
 * Holds the base URLs for the APIR and fuel services as mutable static state that starts at the
 * production addresses. A setter changes the value read by later requests; for instance,
 * CurrenciesObservable reads getApirBaseUrl on each request.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata;

public class FuelDataUrlProfile {
    public static final String APIR_DEV_BASE_URL = "http://dev.apir.example:8086";
    public static final String APIR_INTEG_BASE_URL = "http://integ.apir.example";
    public static final String APIR_PROD_BASE_URL = "https://prod.apir.example";

    public static final String FUEL_PROD_BASE_URL = "https://www.fuel.example";

    private static String apirBaseUrl = APIR_PROD_BASE_URL;
    private static String fuelBaseUrl = FUEL_PROD_BASE_URL;

    public static String getApirBaseUrl() {
        return apirBaseUrl;
    }

    public static void setApirBaseUrl(String apirBaseUrl) {
        FuelDataUrlProfile.apirBaseUrl = apirBaseUrl;
    }

    public static String getFuelBaseUrl() {
        return fuelBaseUrl;
    }

    public static void setFuelBaseUrl(String fuelBaseUrl) {
        FuelDataUrlProfile.fuelBaseUrl = fuelBaseUrl;
    }
}
