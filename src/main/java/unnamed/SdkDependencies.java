/*
 * Holds the logger and SDK configuration that the parameter manager and fetcher read.
 */
package unnamed;

public final class SdkDependencies {
  public final Logger logger;

  public final SdkConfig config;

  public SdkDependencies(Logger logger, SdkConfig config) {
    this.logger = logger;
    this.config = config;
  }
}
