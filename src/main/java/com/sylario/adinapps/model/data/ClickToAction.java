package com.sylario.adinapps.model.data;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.sylario.adinapps.model.Model;

/**
 * ClickToAction represents the combination of ad format and redirection URL to be executed
 */
public class ClickToAction {

	/*
	 * Constants
	 */
	public static final int CLICK_TO_BROWSE = 1;
	public static final int CLICK_TO_CALL = 2;
	public static final int CLICK_TO_SMS = 3;
	public static final int CLICK_TO_EMAIL = 4;
	public static final int CLICK_TO_MARKET = 5;


	/*
	 * Instance variables
	 */
	private int action = -1;
	private String lastRedirectUrl;
	private Model dataLoader;

	/*
	 * Constructor
	 */

	/**
	 * Constructor - detects automatically the click-to action
	 * 
	 * @param lastRedirectUrl
	 *            URL to redirect
	 * @param dataLoader
	 *            Model instance providing the text resources
	 */
	public ClickToAction(String lastRedirectUrl, Model dataLoader) {
		this.lastRedirectUrl = lastRedirectUrl;
		this.dataLoader = dataLoader;
		// Matching is by case-sensitive prefix without the colon, so "https" counts as browse and
		// "smsto" as SMS. Any other prefix leaves action at -1. lastRedirectUrl must not be null.
		if (lastRedirectUrl.startsWith("tel")) {
			this.action = CLICK_TO_CALL;
		} else if (lastRedirectUrl.startsWith("http")) {
			this.action = CLICK_TO_BROWSE;
		} else if (lastRedirectUrl.startsWith("mailto")) {
			this.action = CLICK_TO_EMAIL;
		} else if (lastRedirectUrl.startsWith("sms")) {
			this.action = CLICK_TO_SMS;
		} else if (lastRedirectUrl.startsWith("market")) {
			this.action = CLICK_TO_MARKET;
		}
	}

	/*
	 * Getters
	 */

	/**
	 * Custom getter
	 * 
	 * @return URL to redirect
	 */
	public String getLastRedirectUrl() {
		return this.lastRedirectUrl;
	}

	/**
	 * Custom getter
	 * 
	 * @return Message to display
	 */
	public String getDisclaimerMessage() {
		String disclaimerMessage;
		switch (action) {
		case CLICK_TO_BROWSE:
			disclaimerMessage = this.dataLoader.getTextResource(
					"disclaimer_browser", true);
			break;
		case CLICK_TO_CALL:
			// Drops the four characters of "tel:" so that only the number is formatted for the
			// call disclaimer.
			disclaimerMessage = this.formatNumber(this.lastRedirectUrl
					.substring("tel:".length()));
			break;
		case CLICK_TO_SMS:
			disclaimerMessage = this.dataLoader.getTextResource(
					"disclaimer_sms", true);
			break;
		case CLICK_TO_EMAIL:
			disclaimerMessage = this.dataLoader.getTextResource(
					"disclaimer_email", true);
			break;
		case CLICK_TO_MARKET:
			disclaimerMessage = this.dataLoader.getTextResource(
					"disclaimer_market", true);
			break;
		default:
			// An unknown action gets a single space rather than an empty message.
			disclaimerMessage = " ";
		}
		return disclaimerMessage;
	}

	/**
	 * Custom getter
	 * 
	 * @return Message to display
	 */
	public String getDisclaimerButtonOK() {
		return this.action == ClickToAction.CLICK_TO_CALL ? this.dataLoader
				.getTextResource("disclaimer_call_ok", true) : this.dataLoader
				.getTextResource("disclaimer_ok", true);
	}
	
	/**
	 * Custom getter
	 * 
	 * @return Message to display
	 */
	public String getDisclaimerButtonCancel() {
		return this.action == ClickToAction.CLICK_TO_CALL ? this.dataLoader
				.getTextResource("disclaimer_call_cancel", true) : this.dataLoader
				.getTextResource("disclaimer_cancel", true);
	}

	/**
	 * Custom getter
	 * 
	 * @return Click action
	 */
	public int getClickAction() {
		return this.action;
	}

	/*
	 * Methods
	 */

	/**
	 * Log click-to action
	 */
	public void logClickToAction() {
		switch (action) {
		case CLICK_TO_BROWSE:
			Log.i("AdInApps", "User click, redirection to "
					+ this.lastRedirectUrl + ", perform click-to-browse");
			break;
		case CLICK_TO_CALL:
			Log.i("AdInApps", "User click, redirection to "
					+ this.lastRedirectUrl + ", perform click-to-call");
			break;
		case CLICK_TO_SMS:
			Log.i("AdInApps", "User click, redirection to "
					+ this.lastRedirectUrl + ", perform click-to-sms");
			break;
		case CLICK_TO_EMAIL:
			Log.i("AdInApps", "User click, redirection to "
					+ this.lastRedirectUrl + ", perform click-to-email");
			break;
		case CLICK_TO_MARKET:
			Log.i("AdInApps", "User click, redirection to "
					+ this.lastRedirectUrl + ", perform click-to-market");
			break;
		}
	}

	/**
	 * Custom getter
	 * 
	 * @return Boolean indicating whether a disclaimer must be shown - true for
	 *         click-to-call, false otherwise
	 */
	public boolean showPopup() {
		// Only click-to-call asks for confirmation. It is also the only action with its own button
		// labels.
		return this.action == CLICK_TO_CALL;
	}

	/*
	 * Private methods
	 */

	/**
	 * Reformat telephone number for better display
	 * 
	 * @param s
	 *            Phone number to reformat
	 * @return Reformatted telephone number
	 */
	private String formatNumber(String s) {
		String toShow = "   ";
		// The length checks below apply to the string PhoneNumberUtils returns, so any separators
		// it inserts count towards them. Example: "0123456789" becomes "   01 23 45 67 89    ".
		String phoneNumber = PhoneNumberUtils.formatNumber(s.trim());
		if ((phoneNumber.length() == 10) && phoneNumber.startsWith("0")) {
			for (int i = 0; i < phoneNumber.length(); i++) {
				toShow += phoneNumber.charAt(i);
				if (i % 2 == 1) {
					toShow += " ";
				}
			}
		} else if ((phoneNumber.length() == 12)
				&& phoneNumber.startsWith("+33")) {
			toShow += "+33";
			for (int i = 3; i < phoneNumber.length(); i++) {
				toShow += phoneNumber.charAt(i);
				if (i % 2 == 1) {
					toShow += " ";
				}
			}
		} else if (phoneNumber.length() == 13
				&& phoneNumber.startsWith("0033")) {
			toShow += "+33";
			for (int i = 4; i < phoneNumber.length(); i++) {
				toShow += phoneNumber.charAt(i);
				// Digits start at the even index 4 here, so the parity test is flipped.
				// "0033123456789" yields "   +331 23 45 67 89    ", the same as "+33123456789"
				// gives in the branch above.
				if (i % 2 == 0) {
					toShow += " ";
				}
			}
		} else {
			// Any other shape replaces the leading padding, so only the three trailing spaces are
			// added.
			toShow = phoneNumber;
		}
		toShow += "   ";
		return toShow;
	}

}
