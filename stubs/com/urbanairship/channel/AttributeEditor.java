/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.channel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AttributeEditor {
    private final Map<String, Object> target;
    private final Map<String, Object> changes = new HashMap<>();

    AttributeEditor(Map<String, Object> target) {
        this.target = target;
    }

    public AttributeEditor setAttribute(String key, String value) { changes.put(key, value); return this; }
    public AttributeEditor setAttribute(String key, double value) { changes.put(key, value); return this; }
    public AttributeEditor setAttribute(String key, Date value) { changes.put(key, value); return this; }

    public void apply() {
        target.putAll(changes);
    }
}
