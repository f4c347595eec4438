/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirshipChannel {
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<AirshipChannelListener> listeners = new CopyOnWriteArrayList<>();

    /** No channel is registered here. */
    public String getId() {
        return null;
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(attributes);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void addChannelListener(AirshipChannelListener listener) {
        listeners.add(listener);
    }
}
