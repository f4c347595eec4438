/*
 * Producer module holding a prebuilt SdkConfig for ConfigProducer to return.
 */
package unnamed;

import dagger.producers.ProducerModule;

@ProducerModule
public final class ConfigProducerModule {
    public final SdkConfig config;

    public ConfigProducerModule(SdkConfig instance) {
        this.config=instance;
    }
}
