/*
 * Dagger factory that builds the SdkConfig from ConfigModule values and the application context,
 * lowercasing namespace and account name first.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory {
    public final Provider contextProvider;
    public final ConfigModule module;

    public ConfigFactory(ConfigModule module, ContextFactory contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        ConfigModule modulesri = this.module;
        Context context = (Context) this.contextProvider.get();
        // coerce namespace and account to lowercase
        modulesri.namespace = modulesri.namespace.transform(new LowerCaseFunction());
        // The transformed Optionals are stored back into the module, so later get() calls
        // lowercase again with the same result, e.g. MyApp stays myapp.
        modulesri.accountName = modulesri.accountName.transform(new LowerCaseFunctionAlt());
        SdkConfig instance = new SdkConfig(context, modulesri.defaultTag.or("k.log"),
                modulesri.namespace.get(), modulesri.accountName.get());
        // checkNotNullFromProvides throws NullPointerException if the provided value is null.
        return (SdkConfig) Preconditions.checkNotNullFromProvides(instance);
    }

}
