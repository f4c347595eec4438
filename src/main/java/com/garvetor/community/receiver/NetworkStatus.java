/*
 * The two connectivity states posted by the receiver and handed on to CommunityService.
 */
package com.garvetor.community.receiver;

public enum NetworkStatus {
    NETWORK_ENABLE, NETWORK_DISABLE
}
