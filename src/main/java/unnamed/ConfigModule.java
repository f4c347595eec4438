/*
 * Dagger module holding the namespace, account name and a fixed default tag that ConfigFactory
 * reads.
 */
package unnamed;

import com.google.common.base.Optional;

@dagger.Module(includes = {AppModule.class})
public final class ConfigModule {
    public Optional<String> accountName;
    public final Optional<String> defaultTag;
    public Optional<String> namespace;

    public ConfigModule(String namespace, String accountName) {
        this.defaultTag = Optional.fromNullable("KAnalyticsTag");
        // Optional.of rejects null, so both values are always present later.
        this.namespace = Optional.of(namespace);
        this.accountName = Optional.of(accountName);
    }
}
