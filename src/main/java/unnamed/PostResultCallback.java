/*
 * Receives the outcome of one batch upload. Success is only logged. Failure puts the batch back
 * into the queue's pending set, logs the status and error, and for status 0 posts a network_down
 * notice on the event bus.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public final class PostResultCallback
{
    public final HashSet<AnalyticsEvent> sentEvents;
    public final PendingEventsUploader uploader;
    
    public PostResultCallback(final PendingEventsUploader uploader, final HashSet<AnalyticsEvent> sentEvents) {
        this.uploader = uploader;
        this.sentEvents = sentEvents;
    }
    
    // Re-queues the events that could not be posted.
    public final void onFailure(final HashMap<String, Object> hashMap) {
        // Re-added events that equal ones queued meanwhile are kept once, since the set compares
        // fields and timestamp bucket.
        uploader.sender.pendingEvents.addAll(sentEvents);
        final String s = (String) hashMap.get("error");
        final Integer statusCode = (Integer) hashMap.get("status_code");
        uploader.sender.tracker.error("Post Analytics failed with status code " + statusCode);
        uploader.sender.tracker.error("ERROR: " + s);
        if (statusCode.intValue() == 0) {
            uploader.sender.tracker.info("Sending network down notification");
            uploader.sender.eventBus.post(new NetworkStatusEvent("network_down"));
        }
    }
    
    public final void onSuccess(final Integer i) {
        uploader.sender.tracker.info("Post Analytics success with status code " + i.toString());
    }
}
