/*
 * Holds the server's reply to a registration: a status, an optional error and the user's pseudo.
 * It also has an oid that is not read from the JSON key; CommunityAndroidService sets it from
 * stored preferences.
 */
package com.garvetor.community.model.registration;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse {

	@SerializedName("registrationStatus")
	private Integer registrationStatus;

	@SerializedName("error")
	private RegistrationError error;
	
	/**
	 * The JSON key internalName is read into userPseudo, so renaming either the key or the field
	 * breaks this mapping.
	 */
	@SerializedName("internalName")
	private String userPseudo;
    private String oid;

    /**
     * Used to build a reply locally from stored values; status and error stay null, so isError()
     * returns false.
     */
    public RegistrationResponse(String oid, String userPseudo) {
        this.oid = oid;
        this.userPseudo = userPseudo;
    }

    /**
     * An error is detected only by the presence of the error object; registrationStatus is not
     * checked.
     */
    public boolean isError() {
		return error != null;
	}

    public Integer getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(Integer registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public RegistrationError getError() {
        return error;
    }

    public void setError(RegistrationError error) {
        this.error = error;
    }

    public String getUserPseudo() {
        return userPseudo;
    }

    public void setUserPseudo(String userPseudo) {
        this.userPseudo = userPseudo;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
