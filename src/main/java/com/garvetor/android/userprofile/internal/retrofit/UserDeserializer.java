/*
 * Builds a UserProfile from a Gson tree: a customer object that holds a newsletter object. Five
 * strings come from customer, and from newsletter come a boolean flag and two timestamps. The
 * timestamps are parsed as UTC, and all values then go to the UserProfile constructor. A timestamp
 * that fails to parse is logged and rethrown as JsonParseException.
 */
package com.garvetor.android.userprofile.internal.retrofit;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garvetor.android.userprofile.UserProfile;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserDeserializer implements JsonDeserializer<UserProfile> {

    /**
     * Log tag
     */
    private static final String TAG = "UserDeserializer";

    /**
     * Json fields
     */

	private static final String KEY_CUSTOMER = "customer";
	private static final String KEY_CUSTOMER_ID = "customerId";
	private static final String KEY_PSEUDO = "pseudo";
	private static final String KEY_FIRSTNAME = "firstName";
	private static final String KEY_EMAIL = "email";
    private static final String KEY_SIGNATURE = "signature";

	private static final String KEY_NEWSLETTER = "newsletter";
	private static final String KEY_CREATION = "creation";
	private static final String KEY_LAST_UPDATE = "lastUpdate";
	/**
	 * The newsletter flag is stored under the key carsMotoring inside the newsletter object.
	 */
	private static final String KEY_NEWSLETTER_MOBILITY = "carsMotoring";


	/**
     * Deserialize
     *
     * @param json    Json element to deserialize
     * @param typeOfT Object type
     * @param context Passed context
     * @return UserProfile
     * @throws JsonParseException Throwable when the deserialization went wrong
     */
    @Override
    public UserProfile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

    	//Get the customer subtree
		final JsonObject jsonCustomer = json.getAsJsonObject().getAsJsonObject().getAsJsonObject(KEY_CUSTOMER);

		//Get the newsletter subtree
		final JsonObject jsonNewsletter = jsonCustomer.getAsJsonObject(KEY_NEWSLETTER);

		//Get User
		final String pseudo = jsonCustomer.get(KEY_PSEUDO).getAsString();
		// If a key is missing, get returns null and the chained call throws NullPointerException.
		// A JSON null yields JsonNull, whose getAsString throws UnsupportedOperationException.
		final String firstName = jsonCustomer.get(KEY_FIRSTNAME).getAsString();
		final String email = jsonCustomer.get(KEY_EMAIL).getAsString();
		final String signature = jsonCustomer.get(KEY_SIGNATURE).getAsString();
		final String customerId = jsonCustomer.get(KEY_CUSTOMER_ID).getAsString();

		//Get Newsletter
		final Boolean isNewsletterMobility = jsonNewsletter.get(KEY_NEWSLETTER_MOBILITY).getAsBoolean();
		final String creation = jsonNewsletter.get(KEY_CREATION).getAsString();
		final String lastUpdate = jsonNewsletter.get(KEY_LAST_UPDATE).getAsString();

		//Format Date
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
		// The quoted 'Z' is matched as literal text rather than read as a zone, so the UTC setting
		// is what makes the values count as UTC. The pattern also requires three millisecond
		// digits. A new formatter is built on every call, so no instance is shared between
		// threads.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		final Date dateCreation;
		final Date dateLastUpdate;
		try {
			dateCreation = creation != null ? simpleDateFormat.parse(creation) : null;
			dateLastUpdate = lastUpdate != null ? simpleDateFormat.parse(lastUpdate) : null;
		} catch (final ParseException e) {
			Log.e(TAG, e.getMessage());
			// The ParseException becomes the JsonParseException that deserialize declares, so Gson
			// callers see one failure type.
			throw new JsonParseException(e.getMessage());
		}

		// The constructor takes customerId first, an order that differs from the order the values
		// are read above.
		return new UserProfile(customerId, pseudo, firstName, email, signature, isNewsletterMobility, dateCreation, dateLastUpdate);
	}
}
