/*
 * Contract for geodata items: consent flags plus JSON built with a user token.
 */
package com.lorveria.geodata.model;

import org.json.JSONObject;

public interface GeoDataItem {

    boolean isConsentMedia();

    boolean isConsentData();

    JSONObject toJson(String userToken);
}
