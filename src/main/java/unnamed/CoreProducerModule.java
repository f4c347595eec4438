/*
 * Producer module with no bindings that includes ConfigProducerModule and LoggerModule2.
 */
package unnamed;

import dagger.producers.ProducerModule;

@ProducerModule(includes = {ConfigProducerModule.class, LoggerModule2.class})
public final class CoreProducerModule {
}
