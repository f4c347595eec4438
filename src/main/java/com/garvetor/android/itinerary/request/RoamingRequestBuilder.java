package com.garvetor.android.itinerary.request;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.parameter.MITLanguage;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.listener.RoamingRequestListener;
import com.garvetor.android.itinerary.parser.RoamingParser;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;

/**
* Classe pour le builder de requête de roaming
*/
public class RoamingRequestBuilder extends MTPRequestBuilder {

    /**
     * Query parameter names of the roaming service. Every one of them is always sent, whatever
     * value it holds.
     */
    private static final String RoamingRequestAuthKey = "authKey";
    private static final String RoamingRequestLanguageKey = "lg";
    private static final String RoamingRequestCenterKey = "center";
    private static final String RoamingRequestCapKey = "cap";
    private static final String RoamingRequestGlobalCapKey = "globalCap";

    private static final String RoamingRequestItineraryTypeKey = "itit";

    private static final String RoamingRequestObfuscationKey = "obfuscation";

    private static final String RoamingRequestCharsetKey = "charset";


    private String authenticationKey;
    private MITLanguage language = MITLanguage.ENG;
    private Location center;
    /**
     * Defaults to 0 and is always sent, even when never set.
     */
    private int cap;

    /**
     * Unlike course in the itinerary builder, -1 is not omitted: it is sent as "-1".
     */
    private int globalCap = -1;

    private MITItinerary.ItineraryType itineraryType = MITItinerary.ItineraryType.FASTEST;
    private boolean obfuscation = false;
    private String charset = "UTF-8";

    private RoamingRequestListener roamingRequestListener;

    /**
     * Constructeur
     * @param listener le listener
     */
    public RoamingRequestBuilder(RoamingRequestListener listener) {
        // The path is appended once here. buildRequest starts from a fresh builder on each call,
        // so query params are not added again.
        String baseUrl = MITProfile.getAPIRBaseUrl() + URL_PATH;
        this.roamingRequestBuilder = new MTPUrlBuilder(baseUrl);

        this.roamingRequestListener = listener;
    }

    public static final String URL_PATH = "/apir/3/navilibre.json2";


    private MTPUrlBuilder roamingRequestBuilder;

    // Request building

    /**
     * Pour construire la requête
     * @return la requête MTPJsonRequest
     */
    @Override
    public MTPJsonRequest buildRequest() {
        // The listener is wrapped at build time, not in the constructor, so a listener replaced
        // with setRoamingRequestListener after construction still takes effect.
        setListener(new ItiResponseListener<>(roamingRequestListener, new RoamingParser()));
        setClazz(Object.class);

        this.roamingRequestBuilder = new MTPUrlBuilder(MITProfile.getAPIRBaseUrl() + URL_PATH);
        this.roamingRequestBuilder.addQueryParams(RoamingRequestAuthKey, this.authenticationKey);
        this.roamingRequestBuilder.addQueryParams(RoamingRequestLanguageKey, this.language.toString());
        // center has no default, and getFormattedCenter dereferences it, so setCenter must be
        // called before buildRequest.
        this.roamingRequestBuilder.addQueryParams(RoamingRequestCenterKey, getFormattedCenter());
        this.roamingRequestBuilder.addQueryParams(RoamingRequestCapKey, "" + this.cap);
        this.roamingRequestBuilder.addQueryParams(RoamingRequestGlobalCapKey, "" + this.globalCap);
        this.roamingRequestBuilder.addQueryParams(RoamingRequestItineraryTypeKey, this.itineraryType.toString());
        // Default value for Obfuscation is false.
        this.roamingRequestBuilder.addQueryParams(RoamingRequestObfuscationKey, this.obfuscation ? "true" : "false");
        this.roamingRequestBuilder.addQueryParams(RoamingRequestCharsetKey, this.charset);

        setUrlBuilder(this.roamingRequestBuilder);

        return super.buildRequest();
    }

    private String getFormattedCenter() {
        // Longitude first: longitude 2.35 and latitude 48.85 give "2.35:48.85".
        return center.getLongitude() + ":" + center.getLatitude();
    }

    // Getters and setters

    /**
     * Pour préciser la clé d'authentification de la requête
     * @param authenticationKey la clé d'identification
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
        return this;
    }

    /**
     * Pour préciser la langue du résultat
     * @param language la langue
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setLanguage(MITLanguage language) {
        this.language = language;
        return this;
    }

    /**
     * Pour préciser la position du centre
     * @param center la position du centre
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setCenter(Location center) {
        this.center = center;
        return this;
    }

    /**
     * Methode pour préciser la valeur cap
     * @param cap la taille cap
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setCap(int cap) {
        this.cap = cap;
        return this;
    }

    /**
     * Methode pour préciser la valeur globalCap
     * @param globalCap le filtre
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setGlobalCap(int globalCap) {
        this.globalCap = globalCap;
        return this;
    }

    /**
     * Methode pour préciser le type d'itinéraire
     * @param itineraryType le type d'itinéraire
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setItineraryType(MITItinerary.ItineraryType itineraryType) {
        this.itineraryType = itineraryType;
        return this;
    }

    /**
     * Methode pour préciser la configuration d'obfuscation
     * @param obfuscation boolean
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setObfuscation(boolean obfuscation) {
        this.obfuscation = obfuscation;
        return this;
    }

    /**
     * Methode pour préciser le charset de la requête
     * @param charset
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * Pour accéder au listener de la requête
     * @return le listener
     */
    public RoamingRequestListener getRoamingRequestListener() {
        return roamingRequestListener;
    }

    /**
     * Pour préciser le listener
     * @param roamingRequestListener
     * @return l'objet en lui-même
     */
    public RoamingRequestBuilder setRoamingRequestListener(RoamingRequestListener roamingRequestListener) {
        // Takes effect only if called before buildRequest, which wraps the listener at that point.
        this.roamingRequestListener = roamingRequestListener;
        return this;
    }
}
