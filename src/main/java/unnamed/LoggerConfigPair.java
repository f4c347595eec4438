/*
 * Immutable pair bundling a Logger with an SdkConfig, built by LoggerConfigProducer.
 */
package unnamed;

public final class LoggerConfigPair {
    public final Logger logger;
    public final SdkConfig config;

    public LoggerConfigPair(Logger logger,SdkConfig config) {
        this.logger=logger;
        this.config=config;
    }
}
