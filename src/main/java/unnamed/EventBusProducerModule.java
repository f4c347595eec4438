/*
 * Producer module holding a prebuilt EventBus for EventBusProducer to return.
 */
package unnamed;

import com.google.common.eventbus.EventBus;

import dagger.producers.ProducerModule;

@ProducerModule
public final class EventBusProducerModule {
    public final EventBus bus;

    public EventBusProducerModule(EventBus bus) {
        this.bus = bus;
    }
}
