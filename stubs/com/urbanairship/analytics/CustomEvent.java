/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.analytics;

import com.urbanairship.UAirship;
import com.urbanairship.json.JsonSerializable;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent extends Event {
    private final String name;
    private final Map<String, Object> properties;

    CustomEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    @Override
    public String getType() {
        return "enhanced_custom_event";
    }

    public String getEventName() { return name; }
    public Map<String, Object> getProperties() { return properties; }

    /** Adds it to the analytics of the shared instance. */
    public CustomEvent track() {
        UAirship.shared().getAnalytics().addEvent(this);
        return this;
    }

    public static class Builder {
        private final String name;
        private final Map<String, Object> properties = new HashMap<>();

        Builder(String name) {
            this.name = name;
        }

        public Builder addProperty(String name, String value) { properties.put(name, value); return this; }
        public Builder addProperty(String name, int value) { properties.put(name, value); return this; }
        public Builder addProperty(String name, long value) { properties.put(name, value); return this; }
        public Builder addProperty(String name, double value) { properties.put(name, value); return this; }
        public Builder addProperty(String name, boolean value) { properties.put(name, value); return this; }
        public Builder addProperty(String name, JsonSerializable value) { properties.put(name, value); return this; }

        public CustomEvent build() {
            return new CustomEvent(name, new HashMap<>(properties));
        }
    }
}
