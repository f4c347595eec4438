/*
 * JSON key names, community and events, shared as interface constants.
 */
package com.garvetor.community.avertinoo;

public interface ServerResponseJsonKeys {

    String JSON_KEY_COMMUNITY = "community";
    String JSON_KEY_EVENTS = "events";
}
