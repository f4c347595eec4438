/*
 * Producer module with no bindings of its own; it groups the config, logger and context producer
 * modules under one include.
 */
package unnamed;

import dagger.producers.ProducerModule;

@ProducerModule(
        includes = {
                ConfigProducerModule.class,
                LoggerModule2.class,
                ContextModule.class
        }
)
public final class AppProducerModule {

}
