/*
 * Reads and writes community settings in the private SharedPreferences file "LOCAL_PREFERENCE": a
 * pseudo, a generated unique id and its registered copy, the sync interval, availability and
 * driving direction. String values go through localStore, int values are written directly, and
 * every write uses commit.
 */
package com.garvetor.community.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.util.OidGenerator;

import java.util.UUID;

public class CommunityPreferences {

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private final static String PREF_SYNCHRO_INTERVAL = "PREF_SYNCHRO_INTERVAL";
	private final static String PREF_COMMUNITY_AVAILABILITY = "PREF_COMMUNITY_AVAILABILITY";
	private final static String PREF_DRIVING_DIRECTION = "PREF_DRIVING_DIRECTION";
	private final static String PREF_SENDING_TRACE_RESPONSE = "PREF_SENDING_TRACE_RESPONSE";
	private final static String PREF_USER_PSEUDO = "PREF_USER_PSEUDO";
	private final static String PREF_USER_PSEUDO_REGISTRED = "PREF_USER_PSEUDO_REGISTRED";
	private final static String ID_SUFFIX = "-VENDOR";

	private Context context;
	private SharedPreferences sharedPreferences;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile CommunityPreferences instance = null;

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static CommunityPreferences getInstance(Context context) {

		if (instance == null) {
			synchronized (CommunityPreferences.class) {
				if (instance == null) {
					instance = new CommunityPreferences(context);
				}
			}
		}
		return instance;
	}

	public CommunityPreferences(Context context) {
		this.context = context;
		// Preferences come from the application context, so instances built with any context share
		// the same file.
		this.sharedPreferences = this.context.getApplicationContext().getSharedPreferences("LOCAL_PREFERENCE",
				Context.MODE_PRIVATE);
	}

	public void storeUserPseudo(String userPseudo) {

		localStore(PREF_USER_PSEUDO, userPseudo);
	}

	public String getUserPseudo() {
		return this.sharedPreferences.getString(PREF_USER_PSEUDO, "");

	}

	public void storeUniqueId(String uniqueId) {
		localStore(PREF_UNIQUE_ID, uniqueId);
	}

	/**
	 * If no registered id is stored, a random UUID with ID_SUFFIX appended is hashed by
	 * OidGenerator, stored under PREF_UNIQUE_ID and returned. Otherwise, or if hashing gives null,
	 * the registered id is returned, which may be null.
	 */
	public String getUniqueId() {
		String uniqueUserPseudoHasdedHexa, oId;

		if (getUniqueIdWithStatusOfRegistration() == null) {
			oId = UUID.randomUUID().toString();
			uniqueUserPseudoHasdedHexa = new OidGenerator().getHashedOIdUsingMD5((oId.concat(ID_SUFFIX)));
			if (uniqueUserPseudoHasdedHexa != null) {
				storeUniqueId(uniqueUserPseudoHasdedHexa);
				return uniqueUserPseudoHasdedHexa;
			}
		}
		return getUniqueIdWithStatusOfRegistration();
	}

	/**
	 * Copies the stored unique id to the registered key; if none is stored, localStore skips the
	 * write.
	 */
	public void storeUniqueIdWithStatusOfRegistration() {
		String uUIDAlreadyRegistred = this.sharedPreferences.getString(PREF_UNIQUE_ID, null);
		localStore(PREF_USER_PSEUDO_REGISTRED, uUIDAlreadyRegistred);
	}

	public String getUniqueIdWithStatusOfRegistration() {
		return this.sharedPreferences.getString(PREF_USER_PSEUDO_REGISTRED, null);
	}

	private void localStore(String key, String value) {
		// Null keys or values are ignored, so a null can never clear an existing entry.
		if (key != null && value != null) {
			SharedPreferences.Editor editor = this.sharedPreferences.edit();

			editor.putString(key, value);
			editor.commit();
		}
	}

	public int loadSynchroInterval() {
		// -1 means no interval was ever stored.
		return this.sharedPreferences.getInt(PREF_SYNCHRO_INTERVAL, -1);
	}

	public void storeSynchroInterval(int synchroInterval) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();

		editor.putInt(PREF_SYNCHRO_INTERVAL, synchroInterval);
		editor.commit();
	}

	public int loadCommunityAvailability() {
		return this.sharedPreferences.getInt(PREF_COMMUNITY_AVAILABILITY, 0);
	}

	public void storeCommunityAvailability(CommunityAvailability communityAvailability) {
		// Writes only when the value differs from the stored one, mapped back through fromId; an
		// unset key loads as 0.
		if (communityAvailability != CommunityAvailability.fromId(loadCommunityAvailability())) {
			SharedPreferences.Editor editor = this.sharedPreferences.edit();
			editor.putInt(PREF_COMMUNITY_AVAILABILITY, communityAvailability.getAvailability());
			editor.commit();
		}
	}

	public int loadDrivingDirection() {
		return this.sharedPreferences.getInt(PREF_DRIVING_DIRECTION, 0);
	}

	public void storeDrivingDirection(HandTraffic handTraffic) {
		if (handTraffic != HandTraffic.fromId(loadDrivingDirection())) {
			SharedPreferences.Editor editor = this.sharedPreferences.edit();
			editor.putInt(PREF_DRIVING_DIRECTION, handTraffic.getDrivingDirection());
			editor.commit();
		}
	}

}
