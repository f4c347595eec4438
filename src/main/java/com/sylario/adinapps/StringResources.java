package com.sylario.adinapps;

/**
 * List of string ids that could be set with the setStringResource() method of AdInApps class, use by the popup to be
 * displayed
 */
public interface StringResources {
	
	int NB_TEXT_RESOURCES = 9;

	/**
	 * Id for disclaimer string when inviting to call
	 */
	String DISCLAIMER_CALL_CANCEL = "disclaimer_call_cancel";
	
	/**
	 * Id for disclaimer string when inviting to call
	 */
	String DISCLAIMER_CALL_OK = "disclaimer_call_ok";
	
	/**
	 * Id for disclaimer string when inviting to go on google market
	 */
	String DISCLAIMER_MARKET = "disclaimer_market";
	
	/**
	 * Id for disclaimer string when inviting to send sms
	 */
	String DISCLAIMER_SMS = "disclaimer_sms";
	
	/**
	 * Id for disclaimer string when inviting to send email
	 */
	String DISCLAIMER_EMAIL = "disclaimer_email";
	
	/**
	 * Id for disclaimer string when inviting to go on browser
	 */
	String DISCLAIMER_BROWSER = "disclaimer_browser";
	
	/**
	 * Id for disclaimer string when cancelling invite
	 */
	String DISCLAIMER_CANCEL = "disclaimer_cancel";
	
	/**
	 * Id for disclaimer string when confirming invite
	 */
	String DISCLAIMER_OK = "disclaimer_ok";
	
	/**
	 * Resource ID of text "AD" mentionned by law on advertising
	 */
	String RESOURCE_MENTION = "mention_text";
}
