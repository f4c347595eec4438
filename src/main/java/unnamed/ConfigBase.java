package unnamed;

/**
 * Superclass of SdkConfig; SdkConfig holds all the parameters itself.
 */
public abstract class ConfigBase {
}
