package com.garvetor.android.itinerary.request;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITFuelConsumption;
import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.parameter.MITCarCategory;
import com.garvetor.android.itinerary.domain.parameter.MITCurrency;
import com.garvetor.android.itinerary.domain.parameter.MITDistanceUnit;
import com.garvetor.android.itinerary.domain.parameter.MITEnvironment;
import com.garvetor.android.itinerary.domain.parameter.MITFuelType;
import com.garvetor.android.itinerary.domain.parameter.MITLanguage;
import com.garvetor.android.itinerary.domain.parameter.MITRequestType;
import com.garvetor.android.itinerary.domain.parameter.MITVehiculeType;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
* Classe générique pour le builder de requete itinéraire
*/
public class ItineraryAbstractRequestBuilder<T extends ItineraryAbstractRequestBuilder> extends MTPRequestBuilder {

    /**
     * Query parameter names the itinerary service reads. Changing a value changes the name sent in
     * the URL, not just the Java constant.
     */
    protected static final String ItiRequestAvoidBordersKey = "avoidBorders";
    protected static final String ItiRequestAvoidCCZKey = "avoidCCZ";
    protected static final String ItiRequestAvoidMotorwaysKey = "avoidExpressWays";
    protected static final String ItiRequestAvoidORCKey = "avoidORC";
    protected static final String ItiRequestAvoidTollsKey = "avoidTolls";
    protected static final String ItiRequestCourseKey = "course";
    protected static final String ItiRequestCurrencyKey = "currency";
    protected static final String ItiRequestDistUnitKey = "distUnit";
    protected static final String ItiRequestEnvironmentKey = "env";
    protected static final String ItiRequestFavMotorwaysKey = "favMotorways";
    protected static final String ItiRequestSignatureKey = "signature";
    protected static final String ItiRequestMultipleItiKey = "multipleIti";


    /**
     * These two path segments always come first: the service segment, then the version segment,
     * before the key and the other path values.
     */
    protected static final String ItiRequestServicePathParam = "iti";
    protected static final String ItiRequestVersionPathParam = "9";

    protected static final String ItiRequestWithCaravanKey = "wCaravan";
    protected static final String ItiRequestUseTrafficInCostFunctionKey = "useTrafficInCostFunction";
    protected static final String ItiRequestFuelConsumpKey = "fuelConsump";
    protected static final String ItiRequestFuelCostKey = "fuelCost";
    protected static final String ItiRequestFuelTypeKey = "gast";
    protected static final String ItiRequestCarCategoryKey = "vehl";


    protected static final String ItiRequestWithTraffic = "withTraffic";
    // Common parameters

    private MITRequestType requestType;
    private String authenticationKey;
    /**
     * Defaults used when the caller never sets them. Each one is written into the path or query,
     * so none of them may be null at build time.
     */
    private MITLanguage language = MITLanguage.ENG;
    private MITVehiculeType vehiculeType = MITVehiculeType.CAR;
    private MITItinerary.ItineraryType itineraryType = MITItinerary.ItineraryType.RECOMMENDED;
    private String signature;
    /**
     * Ordered as departure, intermediate steps, arrival. setDeparture, addStep and setArrival keep
     * this order, and getStepsArgumentString sends it as is.
     */
    private List<Location> steps = new ArrayList<>();

    private boolean wCaravan = false;
    private boolean avoidCCZ = false;
    private boolean avoidBorders = false;
    private boolean avoidORC = false;
    private boolean withTraffic = false;
    private boolean avoidTolls = false;
    /**
     * Null means the parameter is left out of the query. True and false are both sent explicitly.
     */
    private Boolean favMotorways = null;
    private Boolean avoidMotorways = null;
    private boolean useTrafficInCostFunction = false;
    private MITCurrency currency = MITCurrency.EUR;
    private MITDistanceUnit distanceUnit = MITDistanceUnit.METER;
    private MITFuelType fuelType = MITFuelType.GASOIL;
    /**
     * Null or empty means fuelCost is left out of the query.
     */
    private String fuelCost = "";
    private MITCarCategory carCategory = MITCarCategory.COMPACT; // Car Category ; Default Compact
    private MITFuelConsumption fuelConsumption;


    // Generic Parameters
    private int course = -1;
    /**
     * NONE means env is left out of the query.
     */
    private MITEnvironment environment = MITEnvironment.NONE;

    protected MTPUrlBuilder itiRequestBuilder;

    /**
     * Constructeur
     */
    public ItineraryAbstractRequestBuilder() {
        // One URL builder per instance. Every build call appends its path and query params to it
        // again, so one instance should build one request.
        String baseUrl = MITProfile.getAPIMBaseUrl();
        this.itiRequestBuilder = new MTPUrlBuilder(baseUrl);
    }

    // Request building

    /**
     * Pour construire la requête
     * @return la requête MTPJsonRequest
     */
    @Override
    public MTPJsonRequest buildRequest() {
        // The URL builder must be handed to the parent before super.buildRequest() so the parent
        // builds from the itinerary URL.
        MTPUrlBuilder requestBuilder = buildItiRequestBuilder();
        setUrlBuilder(requestBuilder);

        return super.buildRequest();
    }

    /**
     * Methode de construction du builder spécifique à itinéraire
     * @return le builder
     */
    MTPUrlBuilder buildItiRequestBuilder() {
        // CAR and any type not listed below take the car branch. A null vehiculeType throws
        // NullPointerException at the switch.
        switch (vehiculeType) {
            case MOTORCYCLE:
                return buildItiRequestBuilderForMotorcycle();
            case CYCLE:
            case PEDESTRIAN:
                return buildItiRequestBuilderForCycleOrPedestrian();
            default:
                return buildItiRequestBuilderForCar();
        }
    }

    /**
     * Methode de construction du builder pour les voitures
     * @return builder
     */
    MTPUrlBuilder buildItiRequestBuilderForCar() {

        addCommonParameters();

        // Car-only parameters follow. The motorcycle and cycle/pedestrian branches never send
        // useTrafficInCostFunction, the fuel type, the car category or wCaravan.
        this.itiRequestBuilder.addQueryParams(ItiRequestUseTrafficInCostFunctionKey , useTrafficInCostFunction ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestFuelTypeKey , fuelType.toString());
        this.itiRequestBuilder.addQueryParams(ItiRequestCarCategoryKey , carCategory.toString());

        // For cars, fuelConsump is optional. It is sent only when a consumption has been set.
        if (fuelConsumption != null) {
            this.itiRequestBuilder.addQueryParams(ItiRequestFuelConsumpKey, getFuelConsumptionParams(fuelConsumption));
        }

        this.itiRequestBuilder.addQueryParams(ItiRequestWithCaravanKey, !wCaravan ? "false" : "true");

        return itiRequestBuilder;
    }

    /**
     * Methode de construction du builder pour les motos
     * @return builder
     */
    MTPUrlBuilder buildItiRequestBuilderForMotorcycle() {
        addCommonParameters();
        // As in the car branch, fuelConsump is sent only when a consumption has been set.
        if (this.fuelConsumption != null) {
            this.itiRequestBuilder.addQueryParams(ItiRequestFuelConsumpKey , getFuelConsumptionParams(this.fuelConsumption));
        }
        return itiRequestBuilder;
    }

    /**
     * Path segment order is fixed: service, version, key, language, request type, vehicle,
     * itinerary type, steps. requestType has no default, so subclasses must set it before
     * building, or toString() throws.
     */
    private void addCommonParameters() {
        this.itiRequestBuilder.addPathParams(ItiRequestServicePathParam);
        this.itiRequestBuilder.addPathParams(ItiRequestVersionPathParam);
        this.itiRequestBuilder.addPathParams(authenticationKey);
        this.itiRequestBuilder.addPathParams(language.toString());
        this.itiRequestBuilder.addPathParams(requestType.toString());
        this.itiRequestBuilder.addPathParams(vehiculeType.toString());
        this.itiRequestBuilder.addPathParams(itineraryType.toString());
        this.itiRequestBuilder.addPathParams(getStepsArgumentString());
        // Sends true when there are at most two steps, that is, when there are no intermediate
        // steps.
        this.itiRequestBuilder.addQueryParams(ItiRequestMultipleItiKey , isMultipleIti() ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestAvoidCCZKey , avoidCCZ ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestAvoidBordersKey , avoidBorders ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestAvoidORCKey , avoidORC ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestWithTraffic , withTraffic ? "true" : "false");
        this.itiRequestBuilder.addQueryParams(ItiRequestAvoidTollsKey , avoidTolls ? "true" : "false");
        // avoidExpressWays and favMotorways are sent only when their setter received a non-null
        // value.
        if (avoidMotorways != null)
            this.itiRequestBuilder.addQueryParams(ItiRequestAvoidMotorwaysKey, avoidMotorways ? "true" : "false");
        if (favMotorways != null) {
            this.itiRequestBuilder.addQueryParams(ItiRequestFavMotorwaysKey, !favMotorways ? "false" : "true");
        }
        this.itiRequestBuilder.addQueryParams(ItiRequestCurrencyKey , currency.toString());
        this.itiRequestBuilder.addQueryParams(ItiRequestDistUnitKey , distanceUnit.toString());
        // A cost of "" counts as unset.
        if (fuelCost != null && !fuelCost.equals(""))
            this.itiRequestBuilder.addQueryParams(ItiRequestFuelCostKey , fuelCost);
        // Any value of -1 or below, including the -1 default, omits the course. A course of 0 is
        // sent.
        if (course > -1)
            this.itiRequestBuilder.addQueryParams(ItiRequestCourseKey , "" + course);
        if (environment != MITEnvironment.NONE)
            this.itiRequestBuilder.addQueryParams(ItiRequestEnvironmentKey , environment.toString());

        if (signature != null) {
            this.itiRequestBuilder.addQueryParams(ItiRequestSignatureKey, signature);
        }
    }

    // Les paramètres de nombre de litres consommés par tranche de distance sont intégrés dans une chaîne
    // de caractères "ville:route:autoroute"
    private String getFuelConsumptionParams(MITFuelConsumption fuelConsumption) {
        // Example: getters returning 7.1, 5.4 and 6.0 give "7.1:5.4:6.0". The order city, road,
        // highway is fixed.
        return fuelConsumption.getCity() + ":" + fuelConsumption.getRoad() + ":" + fuelConsumption.getHighway();
    }

    /**
     * Methode de construction du builder pour le vélo et le piéton
     * @return builder
     */
    MTPUrlBuilder buildItiRequestBuilderForCycleOrPedestrian() {
        // Same path order as addCommonParameters. Avoid, currency, fuel and caravan parameters are
        // never sent for cycle or pedestrian.
        this.itiRequestBuilder.addPathParams(ItiRequestServicePathParam);
        this.itiRequestBuilder.addPathParams(ItiRequestVersionPathParam);
        this.itiRequestBuilder.addPathParams(authenticationKey);
        this.itiRequestBuilder.addPathParams(language.toString());
        this.itiRequestBuilder.addPathParams(requestType.toString());
        this.itiRequestBuilder.addPathParams(vehiculeType.toString());
        // The itinerary type is always RECOMMENDED here, whatever setItineraryType received.
        this.itiRequestBuilder.addPathParams(MITItinerary.ItineraryType.RECOMMENDED.toString());
        this.itiRequestBuilder.addPathParams(getStepsArgumentString());
        this.itiRequestBuilder.addQueryParams(ItiRequestMultipleItiKey , isMultipleIti() ? "true" : "false");

        // Spécifique au vélo
        if (vehiculeType == MITVehiculeType.CYCLE) {
            // withTraffic is sent for CYCLE only. PEDESTRIAN requests leave it out.
            this.itiRequestBuilder.addQueryParams(ItiRequestWithTraffic, withTraffic ? "true" : "false");
        }

        this.itiRequestBuilder.addQueryParams(ItiRequestDistUnitKey , distanceUnit.toString());
        if (course > -1)
            this.itiRequestBuilder.addQueryParams(ItiRequestCourseKey, "" + course);
        if (environment != MITEnvironment.NONE)
            this.itiRequestBuilder.addQueryParams(ItiRequestEnvironmentKey, environment.toString());
        if (signature != null) {
            this.itiRequestBuilder.addQueryParams(ItiRequestSignatureKey, signature);
        }
        return this.itiRequestBuilder;
    }

    /**
     * Each step becomes "1:e:<longitude>:<latitude>", with longitude first, joined by commas.
     * Example: two steps give "1:e:2.35:48.85,1:e:4.83:45.76". An empty list gives "".
     */
    private String getStepsArgumentString() {
        StringBuilder stepsArgument = new StringBuilder();
        boolean first = true;
        for (Location step : steps) {
            if (!first) {
                stepsArgument.append(",");
            } else {
                first = false;
            }

            stepsArgument.append("1:e:");
            stepsArgument.append(step.getLongitude());
            stepsArgument.append(":");
            stepsArgument.append(step.getLatitude());
        }
        return stepsArgument.toString();
    }

    // Getters and setters

    /**
     * Pour ajouter la position de départ dans la requête
     * @param departure la position de départ
     * @return l'objet en lui-même
     */
    public T setDeparture(Location departure) {
        // Inserts at index 0, so calling this twice leaves two leading steps rather than replacing
        // the departure.
        this.steps.add(0, departure);
        return (T) this;
    }

    /**
     * Pour ajouter la position d'arrivée dans la requête
     * @param arrival la position d'arrivée
     * @return l'objet en lui-même
     */
    public T setArrival(Location arrival) {
        // Appends at the end. Steps added later with addStep go before this location.
        this.steps.add(arrival);
        return (T) this;
    }

    /**
     * Pour ajouter une position intermédiaire dans la requête
     * @param step la position intermédiaire
     * @return l'objet en lui-même
     */
    public T addStep(Location step) {
        // Inserts just before the last element, so steps keep their call order ahead of the
        // arrival. Set the arrival first: on an empty list size()-1 is -1 and this throws
        // IndexOutOfBoundsException. With only a departure set, the step lands before it.
        this.steps.add(this.steps.size() - 1, step);
        return (T) this;
    }

    /**
     * Methode pour vérifier l'absence de positions intermédiaires
     * @return True si le nombre de positions est inférieur ou égal à 2 et sinon False
     */
    public boolean isMultipleIti() {
        // With 0, 1 or 2 locations this returns true, and the value is sent as multipleIti.
        return this.steps.size() <= 2;
    }

    /**
     * Pour préciser la clé d'authentification de la requête
     * @param authenticationKey la clé d'identification
     * @return l'objet en lui-même
     */
    public T setAuthenticationKey(String authenticationKey) {
        this.authenticationKey = authenticationKey;
        return (T) this;
    }

    /**
     * Pour préciser la langue de résultat renvoyé
     * @param language la langue
     * @return l'objet en lui-même
     */
    public T setLanguage(MITLanguage language) {
        this.language = language;
        return (T) this;
    }

    /**
     * Methode pour accéder au type de requête
     * @return le type de requête
     */
    public MITRequestType getRequestType() {
        return requestType;
    }

    /**
     * Protected so that only subclasses fix the request type, which they do in their constructors.
     */
    protected T setRequestType(MITRequestType type) {
        this.requestType = type;
        return (T) this;
    }

    /**
     * Methode pour préciser le type de moyen de transport pour l'itinéraire
     * @param vehiculeType le type de moyen de transport
     * @return l'objet en lui-même
     */
    public T setVehiculeType(MITVehiculeType vehiculeType) {
        this.vehiculeType = vehiculeType;
        return (T) this;
    }

    /**
     * Methode pour préciser le type de résulat d'itinéraire
     * @param itineriaryType le type d'itinéraire
     * @return l'objet en lui-même
     */
    public T setItineraryType(MITItinerary.ItineraryType itineriaryType) {
       // Only the car and motorcycle branches read this value.
       this.itineraryType = itineriaryType;
        return (T) this;
    }

    /**
     * Methode pour préciser si un caravane est ajoutée au véhicule
     * @param wCaravan boolean
     * @return l'objet en lui-même
     */
    public T setwCaravan(boolean wCaravan) {
        this.wCaravan = wCaravan;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itinéraire doit éviter les CCZ
     * @param avoidCCZ boolean
     * @return l'objet en lui-même
     */
    public T setAvoidCCZ(boolean avoidCCZ) {
        this.avoidCCZ = avoidCCZ;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itinéraire doit éviter les frontières
     * @param avoidBorders boolean
     * @return l'objet en lui-même
     */
    public T setAvoidBorders(boolean avoidBorders) {
        this.avoidBorders = avoidBorders;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itinéraire doit éviter les ORC
     * @param avoidORC boolean
     * @return l'objet en lui-même
     */
    public T setAvoidORC(boolean avoidORC) {
        this.avoidORC = avoidORC;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itinéraire doit tenir compte du traffic
     * @param withTraffic boolean
     * @return l'objet en lui-même
     */
    public T setWithTraffic(boolean withTraffic) {
        this.withTraffic = withTraffic;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itinéraire doit éviter les péages
     * @param avoidTolls boolean
     * @return l'objet en lui-même
     */
    public T setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itineraire doit privilégier les autoroutes
     * @param favMotorways boolean
     * @return l'objet en lui-même
     */
    public T setFavMotorways(Boolean favMotorways) {
        this.favMotorways = favMotorways;
        return (T) this;
    }

    /**
     * Methode pour préciser si l'itineraire doit éviter les autoroutes
     * @param avoidMotorways boolean
     * @return l'objet en lui-même
     */
    public T setAvoidMotorways(Boolean avoidMotorways) {
        this.avoidMotorways = avoidMotorways;
        return (T) this;
    }

    /**
     * Methode pour préciser la monnaie
     * @param currency
     * @return l'objet en lui-même
     */
    public T setCurrency(MITCurrency currency) {
        this.currency = currency;
        return (T) this;
    }

    /**
     * Methode pour préciser l'unité des distances
     * @param distanceUnit
     * @return l'objet en lui-même
     */
    public T setDistanceUnit(MITDistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
        return (T) this;
    }

    /**
     * Methode pour préciser le type de carburant
     * @param fuelType
     * @return l'objet en lui-même
     */
    public T setFuelType(MITFuelType fuelType) {
        this.fuelType = fuelType;
        return (T) this;
    }

    /**
     * Methode pour préciser le cout du carburant
     * @param fuelCost
     * @return l'objet en lui-même
     */
    public T setFuelCost(String fuelCost) {
        this.fuelCost = fuelCost;
        return (T) this;
    }

    /**
     * Methode pour préciser la catégorie du véhicule
     * @param carCategory
     * @return l'objet en lui-même
     */
    public T setCarCategory(MITCarCategory carCategory) {
        this.carCategory = carCategory;
        return (T) this;
    }

    /**
     * Methode pour préciser le cap du véhicule
     * @param course
     * @return l'objet en lui-même
     */
    public T setCourse(int course) {
        // Pass -1 or less to leave course out of the request.
        this.course = course;
        return (T) this;
    }

    /**
     * Methode pour préciser l'environnement
     * @param environment
     * @return l'objet en lui-même
     */
    public T setEnvironment(MITEnvironment environment) {
        this.environment = environment;
        return (T) this;
    }

    /**
     * Methode de mise à jour de la signature générée auparavant
     * @param signature
     * @return l'objet en lui-même
     */
    public T setSignature(String signature) {
        this.signature = signature;
        return (T) this;
    }

    /**
     * Methode pour préciser si le traffic entre en compte dans la fonction de cout lors du calcul d'itinéraire
     * @param useTrafficInCostFunction
     * @return l'objet en lui-même
     */
    public T setUseTrafficInCostFunction(Boolean useTrafficInCostFunction) {
        // The argument is unboxed into a primitive, so passing null throws NullPointerException
        // here.
        this.useTrafficInCostFunction = useTrafficInCostFunction;
        return (T) this;
    }

    /**
     * Methode pour préciser la consommation de carburant d'un véhicule
     * @param fuelConsump
     * @return l'objet en lui-même
     */
    public T setFuelConsump(MITFuelConsumption fuelConsump) {
        this.fuelConsumption = fuelConsump;
        return (T) this;
    }

    /* package */  void setItiRequestBuilder(MTPUrlBuilder itiRequestBuilder) {
        // Replaces the builder that parameters are appended to. Anything already added to the
        // previous builder is not carried over.
        this.itiRequestBuilder = itiRequestBuilder;
    }
}
