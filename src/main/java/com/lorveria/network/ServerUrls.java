package com.lorveria.network;

/**
 * The SDK's server addresses. apiBaseUrl is the setting that points the SDK at its server; the
 * others are built on it by NetworkManagerHelper.checkUrls, each ending where the path that a request
 * signs begins.
 */
public class ServerUrls {

    /**
     * Must end with "/". Read when a NetworkManager or NetworkManager2 is created.
     */
    public static String apiBaseUrl = "https://api.lorveria.example/";

    static String areasUrl;
    static String localChannelUrl;
    static String deviceErrorsUrl;
    static String dataIngestUrl;
    static String devicesUrl;
}
