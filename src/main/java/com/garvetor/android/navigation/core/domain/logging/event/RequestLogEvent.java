package com.garvetor.android.navigation.core.domain.logging.event;

import android.location.Location;

/**
 * A request of the session and its answer: type ITI, GUIDANCE, ROAMING, TRAFFIC_UPDATE or ERROR.
 */
public class RequestLogEvent extends LogEvent {

    private final String url;

    private final String response;

    public RequestLogEvent(Location location, String type, String url, String response) {
        super(location, type);
        this.url = url;
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public String getResponse() {
        return response;
    }
}
