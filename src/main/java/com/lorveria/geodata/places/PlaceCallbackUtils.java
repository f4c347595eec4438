package com.lorveria.geodata.places;

import android.content.Context;
import android.location.Location;

import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.visits.VisitManager;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility methods for place callbacks.
 */

public class PlaceCallbackUtils {

    /**
     * Resolves the action to take for a config, by comparing it with the config
     * registered for the same type and transition.
     *
     * @param list    List<SPTPlaceCallbackConfig>
     * @param config the SPTPlaceCallbackConfig to check
     * @return the SPTPlaceCallbackConfig.ConfAction to apply
     */
    static SPTPlaceCallbackConfig.ConfAction getConfAction(
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> list,
            final SPTPlaceCallbackConfig config) {

        // The first config with the same type and transition decides the action; later matches in
        // the list are never looked at.
        for (SPTPlaceCallbackConfig c : list) {

            if (config.transition == c.transition && config.type == c.type)
                return resolveConfAction(config, c);
        }
        // No registered config shares this type and transition, so the config is new.
        return SPTPlaceCallbackConfig.ConfAction.ADD;
    }

    /**
    * Checks whether place tracking is enabled.
     *
     * @return true if enabled, false otherwise.
    */
    static boolean isPlaceTrackingEnabled(final Context context) {
        // Tracking needs both the remote place flag and the time check from
        // PlaceCallbackHelper.shouldStart.
        final boolean isPlaceEnabled = RemoteParams.RemoteParamsHolder.getInstance(context).getPlaceParams()
                .isPlaceActivated();
        final boolean isTimeEnabled = PlaceCallbackHelper.shouldStart(context);

        return isPlaceEnabled && isTimeEnabled;
    }

    /**
     * Finds the config of the list with the same type and transition.
     *
     * @param list    List<SPTPlaceCallbackConfig>
     * @param config the SPTPlaceCallbackConfig to look for
     * @return the matching config, or null if there is none.
     */
    static SPTPlaceCallbackConfig findMatchingConfig(
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> list,
            final SPTPlaceCallbackConfig config) {

        // Returns the first match in list order. The list must not be null.
        for (final SPTPlaceCallbackConfig c : list) {

            if (c.type == config.type && c.transition == config.transition)
                return c;

        }

        return null;
    }

    /**
     * Decides between IGNORE and UPDATE once a config with the same type and transition exists.
     */
    private static SPTPlaceCallbackConfig.ConfAction resolveConfAction(
            final SPTPlaceCallbackConfig config,
            final SPTPlaceCallbackConfig matchingConfig) {

        // custom configs with a different id are distinct places
        if (config.type == SPTPlaceCallbackConfig.PlaceType.CUSTOM
                && config.id != matchingConfig.id)
            return SPTPlaceCallbackConfig.ConfAction.ADD;

        boolean noChange = true;

        // The hours count as changed when either the after hour or the before hour differs.
        if (config.afterHourOfTheDay != matchingConfig.afterHourOfTheDay
                || config.beforeHourOfTheDay != matchingConfig.beforeHourOfTheDay)
            noChange = false;

        // Same interval and unchanged hours mean the new config adds nothing.
        if (config.minHoursBetweenEvents == matchingConfig.minHoursBetweenEvents
                && noChange) {

            return SPTPlaceCallbackConfig.ConfAction.IGNORE;

        }

        return SPTPlaceCallbackConfig.ConfAction.UPDATE;
    }

    /**
     * Gets the callback config of the home or work place whose transition
     * matches the location.
     *
     * @return {@link SPTPlaceCallbackConfig}
     */
    static SPTPlaceCallbackConfig getPlaceCallbackConfig(
            final Context context,
            final LocationSample location,
            final VisitManager visitManager,
            final SPTPlaceCallbackConfig.PlaceType type,
            final SPTPlaceCallbackConfig.PlaceTransition transition,
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listCallbackConfig) {

        // switch on type : home/work implementation.
        switch (type) {
            // Only HOME and WORK are resolved here; any other type falls through and gets null.
            case HOME:
                // Without a known home place there is no distance to measure.
                if (visitManager.getHomePlace() == null) {

                    return null;
                }

                // No registered config for this type and transition, so a default config is built
                // with the remote distanceMax as its radius.
                if (!hasConfig(type, transition, listCallbackConfig)) {

                    // no config registered for this type and transition:
                    // use the default config for the type.
                    final SPTPlaceCallbackConfig defaultConfig =
                            createDefaultConfig(context, transition, type);
                    final float dstToPlace = visitManager.getHomePlace().distanceToEvent(
                            location);
                    final boolean isInRadius = isWithinRadius(
                            context, dstToPlace, defaultConfig.distance);

                    // EXIT only matches outside the radius and ENTER only inside, so a location
                    // yields at most one of them.
                    if (transition == SPTPlaceCallbackConfig
                            .PlaceTransition.EXIT
                            && !isInRadius) {
                        return defaultConfig;
                    }

                    if (transition == SPTPlaceCallbackConfig
                            .PlaceTransition.ENTER
                            && isInRadius) {
                        return defaultConfig;
                    }

                    return null;
                } else {
                    // Only the first HOME config with this transition is checked. The break stops
                    // later ones from being tried even when it does not match.
                    for (final SPTPlaceCallbackConfig c : listCallbackConfig) {

                        if (c.getType() == SPTPlaceCallbackConfig.PlaceType.HOME
                                && c.getTransition() == transition) {
                            float dstToPlace = visitManager.getHomePlace()
                                    .distanceToEvent(location);
                            boolean isInRadius = isWithinRadius(
                                    context, dstToPlace, c.distance);

                            if (transition == SPTPlaceCallbackConfig
                                    .PlaceTransition.EXIT
                                    && !isInRadius) {
                                return c;
                            }

                            if (transition == SPTPlaceCallbackConfig
                                    .PlaceTransition.ENTER
                                    && isInRadius) {
                                return c;
                            }

                            break;
                        }
                    }
                }

                break;

            case WORK:
                // Same rules as the HOME case, measured against the work place.
                if (visitManager.getWorkPlace() == null) {

                    return null;
                }

                if (!hasConfig(type, transition, listCallbackConfig)) {

                    // no config registered for this type and transition:
                    // use the default config for the type.
                    final SPTPlaceCallbackConfig defaultConfig =
                            createDefaultConfig(context, transition, type);
                    final float dstToPlace = visitManager.getWorkPlace()
                            .distanceToEvent(location);
                    final boolean isInRadius = isWithinRadius(
                            context,
                            dstToPlace,
                            defaultConfig.distance);

                    if (transition == SPTPlaceCallbackConfig
                            .PlaceTransition.EXIT
                            && !isInRadius) {
                        return defaultConfig;
                    }

                    if (transition == SPTPlaceCallbackConfig
                            .PlaceTransition.ENTER
                            && isInRadius) {
                        return defaultConfig;
                    }

                    return null;
                } else {
                    // Only the first WORK config with this transition is checked, as in the HOME
                    // case.
                    for (final SPTPlaceCallbackConfig c : listCallbackConfig) {

                        if (c.getType() == SPTPlaceCallbackConfig.PlaceType.WORK
                                && c.getTransition() == transition) {
                            float dstToPlace = visitManager.getWorkPlace().distanceToEvent(
                                    location);
                            boolean isInRadius = isWithinRadius(
                                    context, dstToPlace, c.distance);

                            if (transition == SPTPlaceCallbackConfig
                                    .PlaceTransition.EXIT
                                    && !isInRadius) {
                                return c;
                            }

                            if (transition == SPTPlaceCallbackConfig
                                    .PlaceTransition.ENTER
                                    && isInRadius) {
                                return c;
                            }

                            break;
                        }
                    }
                }

                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Inside means strictly closer than the radius, so a distance equal to the radius counts as
     * outside.
     */
    static boolean isWithinRadius(final Context context,
                                   final float distanceTo,
                                   final Integer radiusPlace) {

        // A distance of -1 is treated as unknown and never counts as inside.
        if (distanceTo == -1f) {
            return false;
        }

        final float defaultRadius = RemoteParams.RemoteParamsHolder.getInstance(context).getPlaceParams()
                .getDistanceMax();
        // A null radius on the config falls back to the remote distanceMax.
        final float radius = radiusPlace == null ? defaultRadius
                : radiusPlace;
        return distanceTo < radius;
    }

    /**
     * Gets the first config whose area contains the location.
     *
     * @param location the location
     * @param listCallbackConfig the list callback config
     * @return the config containing the location
     */
    static SPTPlaceCallbackConfig findNearestConfig(
            final Context context,
            final LocationSample location,
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listCallbackConfig) {

        if (location == null || listCallbackConfig == null)
            return null;

        // Returns the first config in list order whose area holds the location, not the closest
        // one. Null entries are skipped.
        for (final SPTPlaceCallbackConfig conf : listCallbackConfig) {
            if (conf == null)
                continue;
            // Only latitude and longitude are set, because only the distance to the config's
            // centre is used.
            final Location callLocation = new Location("Dummy Provider");
            callLocation.setLatitude(conf.latitude);
            callLocation.setLongitude(conf.longitude);

            final LocationSample customLocation = new LocationSample(context,
                    callLocation);
            // Strict comparison: a location exactly on the boundary is not inside.
            if ((location.distanceTo(customLocation)) < conf.distance) {
                return conf;
            }

        }
        return null;
    }

    /**
     * Gets the config with the given id if the location is outside its area.
     *
     * @param location the location
     * @param listCallbackConfig the list callback config
     * @return the exited config
     */
    static SPTPlaceCallbackConfig findExitedConfig(
            final Context context,
            final int userVisitedId,
            final LocationSample location,
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listCallbackConfig) {

        if (location == null || listCallbackConfig == null)
            return null;

        for (final SPTPlaceCallbackConfig conf : listCallbackConfig) {
            if (conf == null)
                continue;
            // Only the config whose id equals the visited id can be exited.
            if (userVisitedId == conf.id) {
                final Location callLocation = new Location("Dummy Provider");
                callLocation.setLatitude(conf.latitude);
                callLocation.setLongitude(conf.longitude);

                final LocationSample customLocation = new LocationSample(
                        context, callLocation);
                // Strictly greater, so a location exactly on the boundary is neither entered nor
                // exited.
                if ((location.distanceTo(customLocation)) > conf.distance) {
                    return conf;
                }
            }

        }
        return null;
    }

    /**
     * Checks whether a callback config is registered for the type and transition.
     *
     * @param type       the type
     * @param transition the transition
     * @param listConfig the list config
     * @return true if such a callback config exists, false otherwise
     */
    static boolean hasConfig(final SPTPlaceCallbackConfig.PlaceType type,
                              final SPTPlaceCallbackConfig.PlaceTransition transition,
                              final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listConfig) {
        // The list must not be null, and a null entry would fail on getType.
        for (final SPTPlaceCallbackConfig conf : listConfig) {

            if (conf.getType() == type && conf.getTransition() == transition) {
                return true;
            }
        }

        return false;
    }

    private static SPTPlaceCallbackConfig createDefaultConfig(
            final Context context,
            final SPTPlaceCallbackConfig.PlaceTransition transition,
            final SPTPlaceCallbackConfig.PlaceType type) {
        // The default's distance is replaced by the remote distanceMax, and its type and
        // transition are set for this call.
        SPTPlaceCallbackConfig result = SPTPlaceCallbackConfig.getDefaultConfig();
        result.distance = RemoteParams.RemoteParamsHolder.getInstance(context).getPlaceParams()
                .getDistanceMax();
        result.setType(type);
        result.setTransition(transition);

        return result;
    }

    /**
     * Checks whether enough time has passed since the last event to send the callback.
     *
     * @param config           the config
     * @param placeEventRecord the place event record
     * @param bypassCheck      the bypass check
     * @param listConfig       the list config
     * @return the boolean
     */
    static boolean isEventDue(final SPTPlaceCallbackConfig config,
                               final PlaceEventRecord placeEventRecord,
                               final boolean bypassCheck,
                               final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listConfig) {

        // bypassCheck only skips the registration check. The elapsed-time check below still
        // applies.
        if (!bypassCheck && !hasMatchingConfig(config, listConfig)) {

            LogManager.debug("PlaceCallbackUtils",
                    "Callback wasn't set for filtered places");
            return false;
        }

        // Elapsed time is in milliseconds. It stays Long.MAX_VALUE when lastEventTime is null, so
        // a place without a previous event is always due.
        long hoursSinceLastEvent = Long.MAX_VALUE;

        if (placeEventRecord.lastEventTime != null) {

            final Date now = new Date();
            hoursSinceLastEvent = now.getTime()
                    - placeEventRecord.lastEventTime.getTime();
        }
        LogManager.debug("PlaceCallbackUtils", "TimeSinceLastEvent: " + (hoursSinceLastEvent / (1000 * 60 * 60)) + ", " +
                "While min is: " + (config.minHoursBetweenEvents * (1000 * 60 * 60)));
        // Strictly more than the minimum is required. Example: minHoursBetweenEvents 2 needs over
        // 7,200,000 ms since the last event.
        return (hoursSinceLastEvent > config.minHoursBetweenEvents
                * (1000L * 60 * 60));

    }

    private static boolean hasMatchingConfig(
            final SPTPlaceCallbackConfig config,
            final CopyOnWriteArrayList<SPTPlaceCallbackConfig> listConfig) {

        // An empty list never matches.
        if (listConfig.size() == 0) {

            return false;
        }
        for (final SPTPlaceCallbackConfig conf : listConfig) {

            if (config.transition == conf.transition && config.type == conf.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the current hour allows sending the callback.
     *
     * @param config the conf
     * @return the boolean
     */
    static boolean isWithinActiveHours(final SPTPlaceCallbackConfig config) {

        // Uses the device's default time zone.
        final Calendar rightNow = Calendar.getInstance();
        final int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);

        LogManager.debug("PlaceCallbackUtils", "currentHour: " + currentHour +
                " conf.beforeHourOfTheDay: " + config.beforeHourOfTheDay + ", conf.afterHourOfTheDay: "
                + config.afterHourOfTheDay);

        // Active hours wrap around midnight. Example: before 8 and after 20 allow hours 0 to 7 and
        // 20 to 23. When after is not above before, every hour passes.
        return (currentHour < config.beforeHourOfTheDay
                || currentHour >= config.afterHourOfTheDay);

    }

    /**
     * The last type must not be null, since switching on a null enum throws.
     */
    static boolean isDifferentType(final SPTPlaceCallbackConfig.PlaceType lastUserType,
                                    final SPTPlaceCallbackConfig.PlaceType currentUserType) {
        boolean typeChanged = false;
        switch (lastUserType) {

            case HOME:
                if (currentUserType != SPTPlaceCallbackConfig.PlaceType.HOME) {
                    typeChanged = true;
                }
                break;
            case WORK:
                if (currentUserType != SPTPlaceCallbackConfig.PlaceType.WORK) {
                    typeChanged = true;
                }
                break;
            // Any last type other than HOME or WORK counts as changed, even when the current type
            // is the same.
            default:
                typeChanged = true;
        }
        return typeChanged;
    }
}
