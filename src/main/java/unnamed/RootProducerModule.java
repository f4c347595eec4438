package unnamed;

import dagger.producers.ProducerModule;

/**
 * Top-level producer module listing every module the analytics graph draws on.
 */
@ProducerModule(includes = {CoreProducerModule.class,EventBusProducerModule.class, LoggerModule2.class, ContextModule.class, ConfigProducerModule.class })
public final class RootProducerModule {
}
