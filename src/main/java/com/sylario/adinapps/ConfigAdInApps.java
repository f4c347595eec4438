package com.sylario.adinapps;

/**
 * Various configuration parameters for the library (not for the initialization)
 */
public class ConfigAdInApps {
	
	/**
	 * If true, SDK contains the debug informations 
	 */
	public static final boolean DEBUG = true;
	
	/**
	 * If true, SDK will log only events of the given level (avoid to log DEBUG traces)
	 */
	public static final boolean RELEASE = true;
	
	/**
	 * If true, SDK contains the warning informations 
	 */
	public static final boolean WARNING = true;
	
	/**
	 * If true, SDK contains the error informations 
	 */
	public static final boolean ERROR = true;
	
	/**
	 * Indicate the provider from which the settings file have to be retrieved</br>
	 * - if true : the settings file is got from the external provider referred in EXTERNAL_ROOT_URL </br>
	 * - if false : the settings file is got from the default provider
	 */
	public static final boolean USE_EXTERNAL_ROOT_URL = false;

	/**
	 * Address used to access external content
	 */
	public static final String EXTERNAL_ROOT_URL = "http://adinapps.example/settings.xml?";
	
	/**
	 * If true, default resources are taken from /res/values, else from /assets//values (default)
	 */
	public static final boolean USE_RES_NOT_ASSETS = false;

}
