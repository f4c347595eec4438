package com.garvetor.nf;

/**
 * The server environments that the MTP libraries choose their base URLs by.
 */
public class MTPProfile {

    public enum Profile {
        DEV,
        STAGING,
        PRODUCTION,
        RELEASE
    }
}
