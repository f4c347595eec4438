package com.k.analyticstag;

import android.app.Application;

import com.k.basemanager.BaseManager;

import unnamed.AnalyticsComponents;
import unnamed.AppModule;
import unnamed.ComponentBuilders;
import unnamed.ConfigModule;
import unnamed.ConfigProducerModule;
import unnamed.ContextModule;
import unnamed.EventBusProducerModule;
import unnamed.LoggerModule2;
import unnamed.PrivacyModule;
import unnamed.ProducerComponent;

/**
 * The beacon SDK's facade, which the app constructs with its secret and app token. It has the
 * analytics component inject its config, consent manager, logger, event bus and parameters manager,
 * subscribes to the bus (consent and network events), builds the producer graph whose futures give
 * the event queue (monitoring start) and the erase-history request, and fetches the SDK parameters
 * when they are due. startMonitoring() then starts beacon monitoring.
 */
public final class KAnalyticsTag extends BaseManager {

    public KAnalyticsTag(Application app, String secret, String appToken, ManagerListener listener) {
        super(app, secret, appToken, listener);
        AnalyticsComponents.builder()
                .setConfigModule(new ConfigModule(appToken, secret))
                .setStorageModule(new AppModule(app))
                .build()
                .inject(this);
        mEventBus.register(this);
        ProducerComponent producers = ComponentBuilders.newBuilder()
                .setNetworkModule(new ConfigProducerModule(config))
                .setClockModule(new LoggerModule2(mLogger))
                .setStorageModule(new ContextModule(app.getApplicationContext()))
                .setConfigModule(new PrivacyModule(mPrivacyManager))
                .setLoggerModule(new EventBusProducerModule(mEventBus))
                .build();
        mAnalyticsManagerFuture = producers.getMainFuture();
        mHistoryClientFuture = producers.getEntryFuture();
        mInstance = this;
        mSdkParametersManager.fetchIfDue(app.getApplicationContext());
    }
}
