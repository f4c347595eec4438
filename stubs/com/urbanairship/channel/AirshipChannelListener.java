/* Stand-in for the Airship push SDK (com.urbanairship), which no registry serves: only the members that the app calls.
 * It keeps the attributes, privacy features and events that the app sets and sends nothing; no channel is ever created. */
package com.urbanairship.channel;

public interface AirshipChannelListener {
    void onChannelCreated(String channelId);

    void onChannelUpdated(String channelId);
}
