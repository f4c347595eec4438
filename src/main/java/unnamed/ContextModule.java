/*
 * Producer module that carries an Android Context for ExecutorTaskProducer and pulls in the logger
 * and privacy modules through its includes.
 */
package unnamed;

import android.content.Context;

import dagger.producers.ProducerModule;

/**
 * Holds the Context given to every AdvertisingIdCallable.
 */
@ProducerModule(
        includes = {LoggerModule2.class,
                PrivacyModule.class}
)
public final class ContextModule {
    public final Context context;

    public ContextModule(Context c) {
        context = c;
    }
}
