/*
 * Dagger factory that returns a new Guava EventBus on every get() call.
 */
package unnamed;

import com.google.common.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory {
    public final EventBusModule module;

    public EventBusFactory(EventBusModule module) {
            this.module = module;
    }

    @Override
    public final Object get() {
        module.getClass();
        // Separate calls give separate buses, and posts on one never reach subscribers of another.
        EventBus bus = new EventBus();
        return (EventBus) Preconditions.checkNotNullFromProvides(bus);
    }

}
