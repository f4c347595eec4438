package com.lorveria.geodata.places;

/**
 * <p>
 *     SPTPlaceCallbackConfig defines a callback configuration to handle a place enter or exit.
 *     SPTPlaceCallbackConfig can be of 3 place types:
 *     <ul>
 *         <li><b>HOME</b> (specialized entry used for predefined Callbacks)</li>
 *         <li><b>WORK</b> (specialized entry used for predefined Callbacks)</li>
 *         <li><b>CUSTOM</b></li>
 *     </ul>
 * </p>
 * <p>
 *     A place configuration contains a time slot during which the user can be notified (i.e. 10 am to 6pm).
 *     It it also contains the minimal number of hours between event notification.
 * </p>
 *
 * <p>
 *     The identifier of a custom place is a distinct integer.
 * </p>
 */
public class SPTPlaceCallbackConfig {

    /**
     * This allows you to add a Callback configuration that notifies you when
     * the user enters or exits a configured place (home,work or any arbitrary custom place)
     */

    // String keys used as extra for broadcast intents
    public static final String SPT_BROADCAST_TYPE_KEY = "spt_type";
    /**
     * The value under this key is the config id as an Integer; it is only put for CUSTOM places.
     */
    public static final String SPT_BROADCAST_ID_KEY = "spt_id";
    /**
     * The type and transition extras are put as enum values, so receivers read them as
     * Serializable.
     */
    public static final String SPT_BROADCAST_TRANSITION_KEY = "spt_transition";

    /**
     * Default time slot is 0 to 24 with no gap between events, set by both the Builder and the
     * no-argument constructor.
     */
    int minHoursBetweenEvents;
    int afterHourOfTheDay;
    int beforeHourOfTheDay;

    PlaceTransition transition;
    /**
     * The manager uses id 0 for "no current place" when it resets to NONE.
     */
    int id = 0;
    /**
     * Kept when the Builder's distance is never set and by the three-argument constructor.
     */
    int distance = 70;
    /**
     * Left at 0.0 when the Builder's latitude or longitude is never set.
     */
    double latitude;
    double longitude;

    /**
     * The type of SPTPlaceCallbackConfig to define
     */
    public enum PlaceType {
        /**
         * For the home callback
         */
        HOME,
        /**
         * For the work callback
         */
        WORK,
        /**
         * Not inside any configured place
         */
        NONE,
        /**
         * For the custom callback
         */
        CUSTOM }

    /**
     * One config reacts to a single transition; event history is stored per type and transition
     * pair.
     */
    public enum PlaceTransition {
        ENTER,
        EXIT}

    /**
     * No Builder setter exists; set it with setType before addConfig. Any type other than HOME or
     * WORK is stored with the custom configs.
     */
    PlaceType type;

    /**
     * Returned by PlaceCallbackUtils.getConfAction. On UPDATE the matching config is removed
     * before the new one is added.
     */
    protected enum ConfAction {
        /**
         * Don't do anything
         */
        IGNORE,
        /**
         * Add a new configuration
         */
        ADD,
        /**
         * Update the current configuration
         */
        UPDATE
    }

    /**
     * Provides a builder for configurations for this Callback. Use this builder to create your SPTPlaceCallbackConfig instances to be given to the proximiKit instance to configure the place callbacks behaviours.
     * @see  SPTPlaceCallbackConfig
     */
    public static class Builder {

        private int afterHourOfTheDay = 0;
        private int beforeHourOfTheDay = 24;
        private int minHoursBetweenEvents = 0;
        /**
         * Boxed so build() can tell "never set" from a set value and keep the config's default.
         */
        private Integer distance;
        private int id = 0;
        private Double latitude;
        private Double longitude;
        /**
         * A config reacts to entering unless told otherwise.
         */
        private PlaceTransition transition = PlaceTransition.ENTER;

        /**
         * Creates a new SPTPlaceCallbackConfig according to the Builder's parameters
         * @return A SPTPlaceCallbackConfig instance.
         * @see  SPTPlaceCallbackConfig
         */
        public SPTPlaceCallbackConfig build(){
            // Uses the private constructor, so the slot starts at 0 to 24 before the copies below.
            SPTPlaceCallbackConfig config = new SPTPlaceCallbackConfig();

            config.afterHourOfTheDay = this.afterHourOfTheDay;
            config.beforeHourOfTheDay = this.beforeHourOfTheDay;
            config.minHoursBetweenEvents = this.minHoursBetweenEvents;
            config.transition = this.transition;
            config.id = this.id;
            // Unset optional values keep the configuration's defaults
            if (this.distance != null) {
                config.distance = this.distance;
            }
            if (this.latitude != null) {
                config.latitude = this.latitude;
            }
            if (this.longitude != null) {
                config.longitude = this.longitude;
            }
            
            return config;
        }

        /**
         * Set the distance trigger for your place.
         * @param distance the distance trigger.
         * @see  SPTPlaceCallbackConfig.Builder
         */
        public Builder setDistanceTrigger(int distance) {
            this.distance = distance;
            return this;
        }

        /**
         * Set the latitude of the place for your place.
         * @param latitude the latitude of the place that can trigger the callback.
         * @see  SPTPlaceCallbackConfig.Builder
         */
        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Set the longitude of the place for your place.
         * @param longitude the longitude of the place that can trigger the callback.
         * @see  SPTPlaceCallbackConfig.Builder
         */
        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * The callback must only be possible after the hour set.
         * @param afterHourOfTheDay the hour after which the callback is possible
         * @return the builder
         */
        public Builder setAfterHourOfTheDay(int afterHourOfTheDay){
            this.afterHourOfTheDay = afterHourOfTheDay;
            return this;
        }

        /**
         * The callback must only be possible before the hour set.
         * @param beforeHourOfTheDay the hour before which the callback is possible
         * @return  the builder
         */
        public Builder setBeforeHourOfTheDay(int beforeHourOfTheDay){
            this.beforeHourOfTheDay = beforeHourOfTheDay;
            return this;
        }

        /**
         * Set the number of hours mandatory between two potential alerts
         * @param minHoursBetweenEvents the time in hours between two potential alerts
         * @return the builder
         */
        public Builder setMinHoursBetweenEvents(int minHoursBetweenEvents){
            this.minHoursBetweenEvents = minHoursBetweenEvents;
            return this;
        }

        /**
         * Set the id of the place that your callback is attached to.
         * @param placeId the id of the place that your callback give care to
         * @return the builder
         */
        public Builder setPlaceId(int placeId){
            this.id = placeId;
            return this;
        }

        /**
         * Give care to a place
         * @param placeTransition the transition define on the place
         * @return the builder
         */
        public Builder setPlaceTransition(PlaceTransition placeTransition) {
            this.transition = placeTransition;
            return this;
        }
    }

    /**
     * Creates a new SPTPlaceCallbackConfig with the given time slot and minimal hours between events
     */
    public SPTPlaceCallbackConfig(int afterHourOfTheDay, int beforeHourOfTheDay, int minHoursBetweenEvents){
        this.afterHourOfTheDay = afterHourOfTheDay;
        this.beforeHourOfTheDay = beforeHourOfTheDay;
        this.minHoursBetweenEvents = minHoursBetweenEvents;
    }

    /**
     * Slot 0 to 24, no minimum gap, distance 70, id 0. Transition and type stay null, so set both
     * before addConfig.
     */
    public static SPTPlaceCallbackConfig getDefaultConfig(){
        return new SPTPlaceCallbackConfig();
    }

    /**
     * Creates a new SPTPlaceCallbackConfig with the given time slot, minimal hours between events and distance trigger
     */
    public SPTPlaceCallbackConfig(int afterHourOfTheDay, int beforeHourOfTheDay, int minHoursBetweenEvents, int distance){
        // Transition, type and coordinates stay unset here, as in the three-argument constructor.
        this.afterHourOfTheDay = afterHourOfTheDay;
        this.beforeHourOfTheDay = beforeHourOfTheDay;
        this.minHoursBetweenEvents = minHoursBetweenEvents;
        this.distance = distance;
    }

    private SPTPlaceCallbackConfig(){
        this.afterHourOfTheDay = 0;
        this.beforeHourOfTheDay = 24;
        this.minHoursBetweenEvents = 0;
    }

    public int getId() {
        return id;
    }

    public PlaceTransition getTransition() {
        return transition;
    }

    public PlaceType getType() {
        return type;
    }

    public void setTransition(PlaceTransition transition) {
        this.transition = transition;
    }

    public void setType(PlaceType type) {
        this.type = type;
    }
}
