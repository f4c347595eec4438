package unnamed;

/**
 * The IAB TCF v2 consent preferences of ConsentManager, which reads their keys ("IABTCF_*") itself.
 */
public final class TcfPreferences {
}
