/*
 * Turns user actions on the map, itinerary form, search, favourites, rating dialog and account
 * screens into analytics events, each made of a fixed label plus optional string parameters. Most
 * methods log through one shared AnalyticsFacade, as either a view or a hidden event. Itinerary
 * and notification hits go straight to the AnalyticsEventBroadcast singleton. Adding or deleting
 * the home or work place also sets a push-notification attribute through a new PushNotifWrapper.
 * Private helpers turn numeric option codes, map types and distances into the text placed in
 * labels and parameters.
 */
package com.telsavel.android.viamichelinmobile.common.stats;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingState;
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps;
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithStepsKt;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AlgoliaAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CompletionAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CurrentLocationAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.FavoriteAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.WorkAddress;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;
import com.telsavel.android.viamichelinmobile.ui.stat.AnalyticsFacade;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class VMMStatisticsHelper {

    /**
     * The single facade shared by all static methods; the class keeps no other state.
     */
    private static final AnalyticsFacade analyticsFacade = new AnalyticsFacade();

    /**
     * Returns silently when the infos, their itinerary list or the converted request options are
     * null. Otherwise sends a view hit named statLabel, carrying the parameters built from the
     * chosen itinerary.
     */
    public static void sendItiStats(ItinerariesInfos itinerariesInfos, int itineraryIndex, String statLabel) {
        if (itinerariesInfos == null) {
            return;
        }

        List<Itinerary> itineraries = itinerariesInfos.getItineraries();
        ItineraryOptionsWithSteps stepsOption =
                ItineraryOptionsWithStepsKt.toItineraryOptionsWithSteps(itinerariesInfos.getRequestOption());

        if (itineraries == null || stepsOption == null) {
            return;
        }

        // itineraryIndex must be within the list; List.get throws IndexOutOfBoundsException
        // otherwise.
        Itinerary itinerary = itineraries.get(itineraryIndex);
        if (itinerary != null) {
            HashMap<String, String> parameters = getItineraryValues(itinerary, stepsOption);
            AnalyticsEventBroadcast.getInstance().hit(Hit.createViewWithParameters(statLabel, parameters));
        }
    }

    /**
     * Builds nine parameters: vehicle and route type as lowercase labels, start and end
     * coordinates, distance unit, rounded distance and whether the user's own vehicle was used.
     * stepsOption must carry options plus start and end locations, since each is dereferenced
     * without a check.
     */
    public static HashMap<String, String> getItineraryValues(Itinerary itinerary, ItineraryOptionsWithSteps stepsOption) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("vm_vehicle", getVehicleType(stepsOption.getItineraryOptions().getVehicleType().getValue()));
        parameters.put("vm_route_type", getItineraryType(stepsOption.getItineraryOptions().getItineraryType().getValue()));
        parameters.put("vm_from_longitude", String.valueOf(stepsOption.getStartLocation().getLongitude()));
        parameters.put("vm_from_latitude", String.valueOf(stepsOption.getStartLocation().getLatitude()));
        parameters.put("vm_to_longitude", String.valueOf(stepsOption.getEndLocation().getLongitude()));
        parameters.put("vm_to_latitude", String.valueOf(stepsOption.getEndLocation().getLatitude()));
        parameters.put("vm_iti_distance_unit", stepsOption.getItineraryOptions().getDistanceUnit().getValue());
        // The driving distance is divided by 1000 and rounded to a whole number, so 12500 becomes
        // "12" and 13500 becomes "14".
        parameters.put("vm_iti_distance", getRoundedDistance(itinerary.getSummary().getDrivingDistance()));
        parameters.put("vm_with_vehicle",
                stepsOption.getItineraryOptions().getHasUserVehicle() ? "true" : "false");
        return parameters;
    }

    /**
     * DecimalFormat "#" shows no fraction digits and rounds HALF_EVEN by default. 12.5 goes to the
     * even neighbour 12, 12.6 goes to 13, and a negative value keeps its minus sign.
     */
    private static String getRoundedDistance(final double distance) {
        DecimalFormat format = new DecimalFormat("#");
        return format.format(distance / 1000);
    }

    /**
     * Codes 0 to 4 get a label; any other code reports "unknown".
     */
    private static String getItineraryType(int type) {
        switch (type) {
            case 0:
                return "michelin";
            case 1:
                return "fast";
            case 2:
                return "short";
            case 3:
                return "discovery";
            case 4:
                return "economical";
            default:
                return "unknown";

        }
    }

    /**
     * There is no case for 1, so code 1, like any code other than 0, 2, 3 or 4, reports "unknown".
     */
    private static String getVehicleType(int type) {
        switch (type) {
            case 0:
                return "car";
            case 2:
                return "foot";
            case 3:
                return "cycle";
            case 4:
                return "moto";
            default:
                return "unknown";
        }
    }

    /**
     * Each call returns a new map, so callers can add entries without affecting other events.
     */
    public static HashMap<String, String> getMapWithIsCheckedEntry(final boolean isChecked) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("vm_checked", isChecked ? "true" : "false");
        return parameters;
    }

    public static void changeMapType(MapType mapType) {
        final String label = getLabelFromMapType(mapType);
        // Always reports vm_checked "true", since the chosen type is the one being switched on.
        analyticsFacade.logHidden(label, VMMStatisticsHelper.getMapWithIsCheckedEntry(true));
    }

    private static String getLabelFromMapType(MapType mapType) {
        String label;
        // HYBRID and OLD_SATELLITE share the satellite label; every type without its own case
        // falls to the default label.
        switch (mapType) {
            case HYBRID:
            case OLD_SATELLITE:
                label = "options.maptype.sat.clic";
                break;
            case MODERN:
                label = "options.maptype.michelinmodern.clic";
                break;
            default:
                label = "options.maptype.michelin.clic";
                break;
        }
        return label;
    }

    public static void addItineraryFormStat() {
        MLog.i("VMMStatisticsHelper", "addItineraryFormStat");
        analyticsFacade.logView("route.form");
    }

    public static void appRating(RatingState ratingState) {
        // stat stays null for a state with no case. TextUtils.isEmpty treats null as empty, so
        // such states log nothing.
        String stat = null;
        switch(ratingState) {
            case SATISFIED:
                stat = "app.rate.ask.rating";
                break;
            case SATISFIED_RATED:
                stat = "app.rate.ask.rating.yes";
                break;
            case SATISFIED_RATE_LATER:
                stat = "app.rate.ask.rating.later";
                break;
            case SATISFIED_NO_RATING:
                stat = "app.rate.ask.rating.no";
                break;
            case UNSATISFIED:
                stat = "app.rate.ask.idea";
                break;
            case UNSATISFIED_FEEDBACK:
                stat = "app.rate.ask.idea.yes";
                break;
            case UNSATISFIED_NO_FEEDBACK:
                stat = "app.rate.ask.idea.no";
                break;
            case UNSATISFIED_SEND_FEEDBACK_LATER:
                stat = "app.rate.ask.idea.later";
                break;
        }
        if (!TextUtils.isEmpty(stat)) {
            analyticsFacade.logView(stat);
        }
    }

    public static void displaySatisfactionDialog() {
        analyticsFacade.logView("app.rate.ask.satisfied");
    }

    public static void notificationReceived(String messageId) {
        // messageId is sent as given, including "-1" when NotificationReceiver could not take an
        // id from the extra.
        AnalyticsEventBroadcast.getInstance().hit(Hit.createHitFromNotification("log.notification", messageId, "Airship"));
    }

    public static void trackingClicked() {
        analyticsFacade.logHidden("map.form.geoloc.clic");
    }

    /**
     * A web link (map, address or itinerary page) opened in the app.
     */
    public static void webSearched() {
        analyticsFacade.logHidden("web.search");
    }

    public static void widgetHomeWorkClic() {
        analyticsFacade.logHidden("widget.homework.clic");
    }

    public static void workAdd() {
        analyticsFacade.logView("mcm.favorite.workplace.add");
    }

    public static void workAdded(GeocodedLocation geocodedLocation) {
        // With a null location the map is empty, so the confirm view is still logged, just without
        // parameters.
        HashMap<String, String> params = getLocationParam(geocodedLocation);
        analyticsFacade.logView("mcm.favorite.workplace.confirm", params);

        // Each call builds a new PushNotifWrapper rather than using the one from
        // PushNotifInitializer. The attribute workplace_added becomes "Y" here and "N" in
        // workDeleted.
        PushNotifWrapper pushNotifWrapper = new PushNotifWrapper();
        pushNotifWrapper.updateAttributeAndSendCustomEvent(
                "workplace added",
                new PushNotifWrapper.CustomEventProperty<>("workplace_added", "Y")
        );
    }

    private static HashMap<String, String> getLocationParam(GeocodedLocation geocodedLocation) {
        // Parameters are added only for a non-null location, and all three keys are prefixed
        // vm_to_.
        HashMap<String, String> params = new HashMap<>();
        if (geocodedLocation != null) {
            params.put("vm_to_country", geocodedLocation.getCountryLabel());
            params.put("vm_to_city", geocodedLocation.getFormattedCity());
            params.put("vm_to_zipcode", geocodedLocation.getZipcode());
        }
        return params;
    }

    public static void homeAdd() {
        analyticsFacade.logView("mcm.favorite.homeplace.add");
    }

    public static void homeAdded(GeocodedLocation geocodedLocation) {
        analyticsFacade.logView("mcm.favorite.homeplace.confirm", getLocationParam(geocodedLocation));

        PushNotifWrapper pushNotifWrapper = new PushNotifWrapper();
        pushNotifWrapper.updateAttributeAndSendCustomEvent(
                "home added",
                new PushNotifWrapper.CustomEventProperty<>("home_added", "Y")
        );
    }

    public static void homeDeleted() {
        // The event name stays "home added"; only the home_added value "N" marks the deletion,
        // mirroring the "Y" sent by homeAdded.
        PushNotifWrapper pushNotifWrapper = new PushNotifWrapper();
        pushNotifWrapper.updateAttributeAndSendCustomEvent(
                "home added",
                new PushNotifWrapper.CustomEventProperty<>("home_added", "N")
        );
    }

    public static void workDeleted() {
        PushNotifWrapper pushNotifWrapper = new PushNotifWrapper();
        pushNotifWrapper.updateAttributeAndSendCustomEvent(
                "workplace added",
                new PushNotifWrapper.CustomEventProperty<>("workplace_added", "N")
        );
    }

    public static void favoriteItineraryClicked() {
        analyticsFacade.logView("mcm.favorite.iti.clic");
    }

    /**
     * The account-connection screen's three choices: sign up, log in, go on without an account.
     */
    public static void MCMSignUp() {
        analyticsFacade.logHidden("mcm.connection.signup.clic");
    }

    public static void MCMConnect() {
        analyticsFacade.logHidden("mcm.connection.login.clic");
    }

    public static void MCMignore() {
        analyticsFacade.logHidden("mcm.connection.ignore.clic");
    }

    /**
     * A category of the POI bar turned on or off: by a tap, or restored on (isClickIntentional
     * false) when the bar is built.
     */
    public static void poiClicked(Context context, String key, boolean isChecked, boolean isClickIntentional) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vm_poi", key);
        // vm_state reports the category's state after the change, "on" or "off". The label tells a
        // tap apart from a restore.
        params.put("vm_state", isChecked ? "on" : "off");
        analyticsFacade.logHidden(isClickIntentional ? "map.poibar.clic" : "map.poibar.restore", params);
    }

    /**
     * The itinerary form's steps: one added; the options that a computed itinerary used.
     */
    public static void addStep() {
        analyticsFacade.logHidden("route.form.step.add");
    }

    public static void useItineraryOptions(Context context, ItineraryOptions itineraryOptions) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike getItineraryValues, this sends the enum name() and the key vm_itinerary_type, so
        // the same choice appears in a different form in the two events.
        params.put("vm_vehicle", itineraryOptions.getVehicleType().name());
        params.put("vm_itinerary_type", itineraryOptions.getItineraryType().name());
        params.put("vm_avoid_motorways", String.valueOf(itineraryOptions.getAvoidMotorways()));
        params.put("vm_avoid_tolls", String.valueOf(itineraryOptions.getAvoidTolls()));
        analyticsFacade.logHidden("route.form.options", params);
    }

    /**
     * A tab of the itinerary pager shown: 0 the form, 1 the favourites, 2 the history.
     */
    public static void sendItineraryPageClickedStat(int position) {
        // Any position other than 1 or 2, including 0 and out-of-range values, logs "route.form".
        analyticsFacade.logView(position == 1 ? "route.favorite" : position == 2 ? "route.history" : "route.form");
    }

    public static void fullscreenStatus(boolean isFullscreen) {
        // vm_checked carries the new fullscreen state, "true" when entering it.
        analyticsFacade.logHidden("route.fullscreen.clic", getMapWithIsCheckedEntry(isFullscreen));
    }

    /**
     * A link of the road sheet's advert opened in the browser.
     */
    public static void roadSheetAdClicked() {
        analyticsFacade.logHidden("route.roadsheet.ad.clic");
    }

    public static void completionResultClicked(Address address) {
        HashMap<String, String> params = new HashMap<>();

        // The first matching instanceof wins, so if one of these types extends another, the
        // earlier check decides the label. A null or unlisted address logs with empty parameters.
        if (address instanceof CurrentLocationAddress) {
            params.put("vm_type", "current_location");
        } else if (address instanceof CompletionAddress) {
            params.put("vm_type", "completion");
        } else if (address instanceof ContactAddress) {
            params.put("vm_type", "contact");
        } else if (address instanceof HistoryAddress) {
            params.put("vm_type", "history");
        } else if (address instanceof FavoriteAddress) {
            params.put("vm_type", "favorite");
        } else if (address instanceof HomeAddress) {
            params.put("vm_type", "home");
        } else if (address instanceof WorkAddress) {
            params.put("vm_type", "work");
        } else if (address instanceof AlgoliaAddress) {
            params.put("vm_type", "algolia");
            // Only the AlgoliaAddress branch adds extra parameters: its object id and its
            // position, the latter as text.
            params.put("vm_objectID", ((AlgoliaAddress) address).getObjectId());
            params.put("vm_position", String.valueOf(((AlgoliaAddress) address).getPosition()));
        }

        analyticsFacade.logHidden("completion.result.clic", params);
    }

    public static void sendMyVehicleClicStat() {
        analyticsFacade.logHidden("route.form.vehicle.add");
    }

    public static void sendSpeechRecognitionClic() {
        analyticsFacade.logHidden("mic.speech.recognition.clic");
    }

    public static void displayMapTypeChooser() {
        analyticsFacade.logView("options.maptype");
    }

    /**
     * The older drawer's account header: a tap with no stored account, then the login it led to.
     */
    public static void MenuMCMConnect() {
        analyticsFacade.logHidden("menu.mcm.connect.clic");
    }

    public static void MenuMCMConnectSuccess() {
        analyticsFacade.logHidden("menu.mcm.connect.success");
    }

    /**
     * An address chosen in the search that is one of the user's own (home, work or a favourite).
     */
    public static void sendFavoriteAddressStat(Address address) {
        // A null address, or any other kind, logs nothing.
        if (address instanceof HomeAddress || address instanceof WorkAddress || address instanceof FavoriteAddress) {
            analyticsFacade.logView("mcm.favorite.address.clic");
        }
    }
}
