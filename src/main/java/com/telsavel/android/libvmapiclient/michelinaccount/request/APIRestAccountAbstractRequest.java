/*
 * Shared base for account requests. It turns the account in the protected field into URL
 * arguments, with one single-element list per non-null account field, and always adds the server
 * language. Subclasses set the account and optionally the device type, supply the endpoint by
 * overriding getURLSpecificPart, and decide through isPasswordRequired whether the password is
 * included. getURLArguments starts from the superclass arguments, merges the account arguments
 * over them, then sets "lang" last.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract account functions
 * 
 */
public abstract class APIRestAccountAbstractRequest<T extends APIAccount> extends APIRestRequest<T> {

	public static final String ORIGIN_DEVICE_KEY = "originDevice";
	public static final String ORIGIN_DEVICE_IS_TABLET = "Tablet/Android";
	public static final String ORIGIN_DEVICE_IS_SMARTPHONE = "Smartphone/Android";
	public enum NewsLetterSubscriptionStatus  {TRUE, FALSE, UNDEFINED};
	public static final String LANGUAGE = "lang";
	public static final String CUSTOMER = "tU";
	public static final String CUSTOMER_ID = "tY";
	public static final String DESCRIPTION = "description";
	public static final String TITLE = "title";
	public static final String SIGNATURE = "signature";
	public static final String FIRST_NAME = "firstName";
	public static final String EMAIL = "email";
	public static final String PSEUDO = "pseudo";
	public static final String NAME = "name";
	public static final String ADDRESS = "address";
	public static final String CITY_ZIP_CODE = "cityPostcode";
	public static final String	CREATION_DATE	= "creation";
	public static final String	LAST_UPDATE		= "lastUpdate";
	public static final String BIRTH_DATE = "birthDate";
	public static final String OPTIN_ME = "optinME";
	public static final String NEWSLETTERS_LANGUAGE = "newsletterLanguage";
	public static final String OPTIN_PO = "optinPO";
	public static final String TERMS_VERSION = "termsVersion";
	public static final String PREFERENCES = "preferences";
	public static final String PICTURES_URLS = "urlList";
	public static final String PICTURE = "photo";
	public static final String PHOTO_SIZE_CATEGORY_KEY = "sizeCat";
	public static final String PHOTO_SIZE_CATEGORY_L_VALUE = "L";
	public static final String PHOTO_SIZE_CATEGORY_M_VALUE = "M";
	public static final String PHOTO_SIZE_CATEGORY_S_VALUE = "S";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String COUNTRY_CODE_PHONE_NUMBER = "countryCodePhoneNumber";
	public static final String PASSWORD = "password";
	public static final String NEWSLETTER = "newsletter";
	public static final String PROFILE_PICTURE_ID = "photoId";
	public static final String ERROR_MESSAGE = "errorMsg";
	public static final String NO_COUNTRY_CODE_ERROR = "IllegalArgument:Country code for phone number is required";
	public static final String COUNTRY_CODE_WITH_EMPTY_NUMBER = "IllegalArgument:Invalid Phone Number.";
	public static final String DATABASE_ERROR = "Database";
	public static final String IO_ERROR = "IO";
	public static final String UNDEFINED_ERROR = "Undefined";
	public static final String ACCESS_DENIED_ERROR = "AccessDenied";
	public static final String ERROR = "error";
	public static final String USER_NAME_EXISTS_ERROR = "PseudoExists";
	public static final String EMAIL_EXISTS_ERROR = "EmailExists";
	public static final String EXTERNAL_KEY_EXISTS_ERROR = "ExternalKeyExists";
	public static final String ILLEGAL_ARGUMENT_ERROR = "IllegalArgument";
	public static final String NOT_LOGGED_ERROR = "NotLogged";
	public static final String CONNECTION_ERROR = "Connect";
	/**
	 * Device's type
	 * 
	 */
	protected enum DeviceType { SMARTPHONE, TABLET, UNDEFINED };
	/**
	 * Stays UNDEFINED unless a subclass assigns it; while UNDEFINED, no originDevice argument is
	 * produced.
	 */
	protected DeviceType userDeviceType = DeviceType.UNDEFINED;

	/** Account to read/create/update */
	protected APIAccount account;

	@Override
	public String getURLSpecificPart() {
		// Returns null here; the subclasses in this package override it with their own endpoint
		// path.
		return null;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copying keeps the superclass map untouched, and putAll lets an account field replace a
		// base argument that has the same key.
		final Map<String, List<String>> urlArguments = new HashMap<String, List<String>>(super.getURLArguments());
		urlArguments.putAll(getMapArgumentsFromAccount());
		final List<String> language = new ArrayList<String>();
		language.add(getServerLanguage());
		// Put after the account arguments so that "lang" always carries getServerLanguage,
		// whatever was merged before.
		urlArguments.put(LANGUAGE, language);
		return urlArguments;
	}

	/**
	 * Returns an empty map when no account is set. Each non-null field becomes a one-element list
	 * under its key; null fields are left out rather than sent empty. Entries go into a HashMap,
	 * so the order of the checks below has no effect on the result.
	 */
	protected Map<String, List<String>> getMapArgumentsFromAccount() {
		final Map<String, List<String>> argsFromAccount = new HashMap<String, List<String>>();
		if (account != null) {
			if (account.getEmail() != null) {
				final List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getEmail());
				argsFromAccount.put(EMAIL, newArgument);
			}
			if (account.getPseudo() != null) {
				final List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getPseudo());
				argsFromAccount.put(PSEUDO, newArgument);
			}
			if (account.getFirstName() != null) {
				final List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getFirstName());
				argsFromAccount.put(FIRST_NAME, newArgument);
			}
			if (account.getLastName() != null) {
				final List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getLastName());
				argsFromAccount.put(NAME, newArgument);
			}
			if (account.getSignature() != null) {
				final List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getSignature());
				argsFromAccount.put(SIGNATURE, newArgument);
			}
			final List<String> newArgument = new ArrayList<String>();
			// Unlike the other fields, the title is always sent; the "" + concatenation converts
			// it to text, so a null reference would be sent as the text null.
			newArgument.add("" + account.getTitle());
			argsFromAccount.put(TITLE, newArgument);
			if(account.getZipcode() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getZipcode());
				argsFromAccount.put(CITY_ZIP_CODE, newArgument2);
			}
			if (account.getPostalAddress() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getPostalAddress());
				argsFromAccount.put(ADDRESS, newArgument2);
			}
			if (account.getUserDescription() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getUserDescription());
				argsFromAccount.put(DESCRIPTION, newArgument2);
			}
			if (account.getCreationDate() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getCreationDate());
				argsFromAccount.put(CREATION_DATE, newArgument2);
			}
			if (account.getLastUpdate() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getLastUpdate());
				argsFromAccount.put(LAST_UPDATE, newArgument2);
			}
			// Only subclasses answering true get a password argument, and addPasswordArgument
			// still skips a null password.
			if (isPasswordRequired()) {
				addPasswordArgument(argsFromAccount);
			}
			if (account.getBirthDate() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getBirthDate());
				argsFromAccount.put(BIRTH_DATE, newArgument2);
			}
			if (account.getProfilePictureId() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getProfilePictureId());
				argsFromAccount.put(PROFILE_PICTURE_ID, newArgument2);
			}
			if (account.getCountryCodePhoneNumber() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getCountryCodePhoneNumber());
				argsFromAccount.put(COUNTRY_CODE_PHONE_NUMBER, newArgument2);	
			}
			if (account.getPhoneNumber() != null) {
				final List<String> newArgument2 = new ArrayList<String>();
				newArgument2.add(account.getPhoneNumber());
				argsFromAccount.put(PHONE_NUMBER, newArgument2);
			}
			// SMARTPHONE maps to "Smartphone/Android" and TABLET to "Tablet/Android"; the list is
			// stored only in those two branches.
			final List<String> originDevice = new ArrayList<String>();
			switch (userDeviceType) {
			case SMARTPHONE:
				originDevice.add(ORIGIN_DEVICE_IS_SMARTPHONE);
				argsFromAccount.put(ORIGIN_DEVICE_KEY, originDevice);
				break;
			case TABLET:
				originDevice.add(ORIGIN_DEVICE_IS_TABLET);
				argsFromAccount.put(ORIGIN_DEVICE_KEY, originDevice);
				break;
			// UNDEFINED lands here and adds nothing, so the server receives no originDevice key.
			default:
				break;
			}
		}
		return argsFromAccount;
	}

	/**
	 * Define if password is mandatory or not
	 * 
	 * @return true if password mandatory
	 */
	protected abstract boolean isPasswordRequired();

	/**
	 * Assumes account is non-null; its only caller runs inside the account null check.
	 */
	private void addPasswordArgument(final Map<String, List<String>> argsFromAccount){
		if (account.getPassword() != null) {
			final List<String> newArgument = new ArrayList<String>();
			newArgument.add(account.getPassword());
			argsFromAccount.put(PASSWORD, newArgument);
		}
	}
}
