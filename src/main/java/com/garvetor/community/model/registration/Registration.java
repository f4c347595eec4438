/*
 * Holds the unique id and app version that Gson writes into the registration request body; the
 * getters and setters only read and write these two fields.
 */
package com.garvetor.community.model.registration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Registration implements Serializable{

	private static final long serialVersionUID = 3405155677065476050L;

	/**
	 * Default version sent by the one-argument constructor.
	 */
	public final static String APP_VERSION = "android-1.0";
	
	@SerializedName("uuId")
	private String uuId;

	@SerializedName("appVersion")
	private String appVersion;


    /**
     * Fills the version with APP_VERSION, so a caller that passes only an id always sends the
     * fixed android default.
     */
    public Registration(String uuid) {
        this(uuid, APP_VERSION);
    }

	public Registration(String uuid, String appversion) {

		this.uuId = uuid;
        this.appVersion = appversion;
	}

    public String getUuid() {
        return uuId;
    }

    public void setUuid(String uuid) {
        uuId = uuid;
    }

    public String getAppversion() {
        return appVersion;
    }

    public void setAppversion(String appversion) {
        appVersion = appversion;
    }
}
