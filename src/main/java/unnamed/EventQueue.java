/*
 * Collects analytics events and batches their upload. enqueueEvent drops an event when global
 * consent is off; otherwise it adds it to a set, so an event equal to one already pending is kept
 * only once. The first event seen while scheduled is false sets the flag and queues a
 * ClearPendingFlagRunnable 100 ms out on the queue's own scheduler. It also schedules a
 * PendingEventsUploader on the debouncer's scheduler after intervalMillis. The constructor
 * registers the queue on the EventBus it receives.
 */
package unnamed;

import com.google.common.eventbus.EventBus;

import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class EventQueue {

    /**
     * Static, so each new EventQueue overwrites it with its own config's debouncer delay.
     */
    public static long debounceDelay;
    public final LoggerConfigPair sink;
    public final Logger tracker;
    public final SdkConfig config;
    public final AdvertisingIdResult consent;
    public final EventBus eventBus;
    public final boolean enabled;
    public final HashSet<AnalyticsEvent> pendingEvents;
    public final ThrottleState debouncer;
    public final ScheduledExecutorService scheduler;
    public boolean scheduled;

    public void enqueueEvent(AnalyticsEvent event) {
        if (!consent.source.computeGlobalConsent()) {
            tracker.warning("no consent: cannot send event");
            return;
        }
        pendingEvents.add(event);
        // Only the first event while the flag is false arms the timers; later events just join
        // pendingEvents.
        if (!scheduled) {
            scheduled = true;
            scheduler.schedule(new ClearPendingFlagRunnable(this), 100, TimeUnit.MILLISECONDS);
            PendingEventsUploader uploader = new PendingEventsUploader(this);
            // count the pending run and start the upload after the debounce delay; the count is
            // changed on the debouncer's single thread, where GuardedRunnable also changes it
            debouncer.scheduler.execute(() -> debouncer.count = debouncer.count + 1);
            debouncer.scheduler.schedule(new GuardedRunnable(debouncer, uploader), debouncer.intervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    public EventQueue(LoggerConfigPair sink,
                      EventBus bus,
                      Logger tracker,
                      AdvertisingIdResult consent,
                      SdkConfig config) {
        this.sink = sink;
        this.tracker = tracker;
        this.config = config;
        debounceDelay = config.getDebouncerDelay();
        this.consent = consent;
        this.eventBus = bus;
        eventBus.register(this);
        enabled = true;
        pendingEvents = new HashSet<>();
        debouncer = new ThrottleState(debounceDelay);
        scheduled = false;
        // Single-thread pool used here only for the 100 ms task in enqueueEvent.
        scheduler = Executors.newScheduledThreadPool(1);
    }
}
