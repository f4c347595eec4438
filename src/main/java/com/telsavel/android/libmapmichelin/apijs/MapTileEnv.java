package com.telsavel.android.libmapmichelin.apijs;

/**
 * Tile environment names. MapReferential sends MapTileEnvMobileEur as its default env argument.
 */
public class MapTileEnv {
	
	/** 
	 * String for the MSR tile environment
	 */
	public static String MapTileEnvMsr;
	
	/** 
	 * String for the mobile Europe tile environment (default of {@link MapReferential})
	 */
	public static String MapTileEnvMobileEur;
	
	/**
	 * Static initializer
	 */
	static {
		MapTileEnvMsr = "MSR";
		MapTileEnvMobileEur = "MOBILEEUR";
	}
}
