package unnamed;

/**
 * The IAB TCF v1 consent preferences of ConsentManager, which reads their keys ("IABConsent_*")
 * itself.
 */
public final class IabPreferences {
}
