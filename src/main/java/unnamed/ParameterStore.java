package unnamed;

/**
 * Superclass of SdkParametersManager, which stores the fetched parameters itself.
 */
public abstract class ParameterStore {
}
