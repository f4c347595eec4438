/*
 * Builds a KAnalyticsTag's collaborators and fills it in. The constructor keeps the modules and
 * calls initialize, which links ContextFactory → ConfigFactory → LoggerFactory and wraps the
 * event-bus and consent-manager factories in DoubleCheck providers. inject then reads those
 * providers and the modules directly. Because the two providers are memoised, one EventBus and one
 * ConsentManager are shared by every inject call on a component. SdkConfig and Logger objects, by
 * contrast, are created fresh inside each inject.
 */
package unnamed;

import android.content.Context;

import com.google.common.eventbus.EventBus;
import com.k.analyticstag.KAnalyticsTag;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsComponent implements AppComponent {
    /**
     * Supplies defaultTag, namespace and accountName; inject assigns the transformed namespace and
     * accountName back to this module, so its Optionals change on each call.
     */
    public final ConfigModule appModule;
    /**
     * Kept as a field because initialize passes it both to ConfigFactory and to the
     * consent-manager factory.
     */
    public ContextFactory pipelineFactory;
    public LoggerFactory sinkFactory;
    /**
     * Memoised in initialize; its value is cast to EventBus in inject.
     */
    public Provider loggerProvider;
    public Provider privacyProvider;
    /**
     * Its application is the source of every Context that inject reads.
     */
    public final AppModule storageModule;
    public final LoggerModule clientModule;
    public final RootModule eventModule;
    public final AnalyticsConfigModule extraModule;

    public void inject(KAnalyticsTag tag) {
        // every config is built anew, re-applying the module's transforms each time
        Context context = Preconditions.checkNotNullFromProvides(storageModule.application.getApplicationContext());
        appModule.namespace = appModule.namespace.transform(new LowerCaseFunction());
        appModule.accountName = appModule.accountName.transform(new LowerCaseFunctionAlt());
        // defaultTag falls back to "k.log" when absent, but namespace and accountName are read
        // with get(), so an absent value there throws IllegalStateException before the tag
        // receives a config.
        tag.setConfig(Preconditions.checkNotNullFromProvides(new SdkConfig(context,
                (String) appModule.defaultTag.or("k.log"), (String) appModule.namespace.get(),
                (String) appModule.accountName.get())));
        // privacyProvider is memoised, so every inject hands the tag the same ConsentManager
        // instance.
        ConsentManager mConsent = (ConsentManager) privacyProvider.get();
        tag.setPrivacyManager(mConsent);
        Context loggerContext = Preconditions.checkNotNullFromProvides(storageModule.application.getApplicationContext());
        appModule.namespace = appModule.namespace.transform(new LowerCaseFunction());
        appModule.accountName = appModule.accountName.transform(new LowerCaseFunctionAlt());
        SdkConfig loggerConfig = Preconditions.checkNotNullFromProvides(new SdkConfig(loggerContext,
                (String) appModule.defaultTag.or("k.log"), (String) appModule.namespace.get(),
                (String) appModule.accountName.get()));
        // The logger's file name is the defaultTag value, or "k.log" when the module has none.
        Logger logger = Preconditions.checkNotNullFromProvides(new Logger(loggerConfig.logFileName));
        tag.setLogger(logger);
        // Shared EventBus from the memoised provider; later calls return the same bus.
        EventBus mBus = (EventBus) loggerProvider.get();
        tag.setEventBus(mBus);
        Context configContext = Preconditions.checkNotNullFromProvides(storageModule.application.getApplicationContext());
        appModule.namespace = appModule.namespace.transform(new LowerCaseFunction());
        appModule.accountName = appModule.accountName.transform(new LowerCaseFunctionAlt());
        SdkConfig config = Preconditions.checkNotNullFromProvides(new SdkConfig(configContext,
                (String) appModule.defaultTag.or("k.log"), (String) appModule.namespace.get(),
                (String) appModule.accountName.get()));
        // A second Logger, distinct from the one set on the tag, goes to SdkDependencies.
        logger = Preconditions.checkNotNullFromProvides(new Logger(config.logFileName));
        Context sourceContext = Preconditions.checkNotNullFromProvides(storageModule.application.getApplicationContext());
        appModule.namespace = appModule.namespace.transform(new LowerCaseFunction());
        appModule.accountName = appModule.accountName.transform(new LowerCaseFunctionAlt());
        SdkConfig sourceConfig = Preconditions.checkNotNullFromProvides(new SdkConfig(sourceContext,
                (String) appModule.defaultTag.or("k.log"), (String) appModule.namespace.get(),
                (String) appModule.accountName.get()));
        // SdkDependencies pairs the second Logger with its own, separately built SdkConfig.
        SdkDependencies source = Preconditions.checkNotNullFromProvides(new SdkDependencies(logger, sourceConfig));
        Context eventContext = Preconditions.checkNotNullFromProvides(storageModule.application.getApplicationContext());
        appModule.namespace = appModule.namespace.transform(new LowerCaseFunction());
        appModule.accountName = appModule.accountName.transform(new LowerCaseFunctionAlt());
        SdkConfig eventConfig = Preconditions.checkNotNullFromProvides(new SdkConfig(eventContext,
                (String) appModule.defaultTag.or("k.log"), (String) appModule.namespace.get(),
                (String) appModule.accountName.get()));
        // A third Logger, built from yet another config, goes to SdkParametersManager alongside
        // source.
        Logger eventLogger = Preconditions.checkNotNullFromProvides(new Logger(eventConfig.logFileName));
        tag.setSdkParametersManager(Preconditions.checkNotNullFromProvides(new SdkParametersManager(source, eventLogger)));
    }

    /**
     * Order matters: each factory's constructor takes the one built before it, and the consent
     * factory needs pipelineFactory, sinkFactory and loggerProvider to exist already.
     */
    public void initialize(final ConfigModule configModuleParam,
                           final AppModule storageModuleParam,
                           final ConsentModule consentModuleParam,
                           final EventBusModule eventBusModuleParam,
                           final LoggerModule loggerModuleParam) {
        this.pipelineFactory = new ContextFactory(storageModuleParam);
        ConfigFactory sdkConfigProvider = new ConfigFactory(configModuleParam, pipelineFactory);
        this.sinkFactory = new LoggerFactory(loggerModuleParam, sdkConfigProvider);
        this.loggerProvider = DoubleCheck.provider(new EventBusFactory(eventBusModuleParam));
        this.privacyProvider = DoubleCheck.provider(new ConsentManagerFactory(consentModuleParam,
                pipelineFactory, sinkFactory, loggerProvider));
    }

    /**
     * Parameter names don't match the fields they fill: clientModuleExtraParam becomes the
     * clientModule field, while clientModuleParam, the ConsentModule, goes only to initialize.
     */
    public AnalyticsComponent(ConfigModule appModuleParam,
                              AppModule storageModuleParam,
                              ConsentModule clientModuleParam,
                              EventBusModule loggerModuleParam,
                              LoggerModule clientModuleExtraParam,
                              RootModule eventModuleParam,
                              AnalyticsConfigModule extraModuleParam) {
        this.appModule = appModuleParam;
        this.storageModule = storageModuleParam;
        this.clientModule = clientModuleExtraParam;
        this.eventModule = eventModuleParam;
        this.extraModule = extraModuleParam;
        initialize(appModuleParam, storageModuleParam,
                clientModuleParam, loggerModuleParam, clientModuleExtraParam);
    }
}
