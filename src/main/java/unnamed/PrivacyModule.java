/*
 * Producer module holding the ConsentManager that PrivacyProducer returns.
 */
package unnamed;

import dagger.producers.ProducerModule;

@ProducerModule
public final class PrivacyModule {

    public final ConsentManager privacyManager;

    public PrivacyModule(ConsentManager p) {
        privacyManager = p;
    }
}
