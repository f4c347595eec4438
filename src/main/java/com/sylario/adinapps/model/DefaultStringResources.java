package com.sylario.adinapps.model;

/**
 * List of string default to be used for StringResources
 */
public interface DefaultStringResources {
	
	int NB_TEXT_RESOURCES = 9;

	/**
	 * Default disclaimer string when inviting to call
	 */
	String DISCLAIMER_CALL_CANCEL = "Cancel";
	
	/**
	 * Default disclaimer string when inviting to call
	 */
	String DISCLAIMER_CALL_OK = "Call";
	
	/**
	 * Default disclaimer string when inviting to go on google market
	 */
	String DISCLAIMER_MARKET = "You are about to leave the application to reach the Android market.";
	
	/**
	 * Default disclaimer string when inviting to send sms
	 */
	String DISCLAIMER_SMS = "You are about to leave the application  in order to send an SMS.";
	
	/**
	 * Default disclaimer string when inviting to send email
	 */
	String DISCLAIMER_EMAIL = "You are about to leave the application in order to send an e-mail.";
	
	/**
	 * Default disclaimer string when inviting to go on browser
	 */
	String DISCLAIMER_BROWSER = "You are about to leave the application towards the browser.";
	
	/**
	 * Default disclaimer string when cancelling invite
	 */
	String DISCLAIMER_CANCEL = "Cancel";
	
	/**
	 * Default disclaimer string when confirming invite
	 */
	String DISCLAIMER_OK = "OK";

	/**
	 * Default text "AD" mentionned by law on advertising
	 */
	String RESOURCE_MENTION = "AD";
}
