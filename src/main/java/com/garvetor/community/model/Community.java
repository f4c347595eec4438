/*
 * Serializable holder pairing the community's events with its status, as built by
 * CommunityDeserializer; the @SerializedName keys match the "events" and "community" keys that
 * deserializer reads.
 */
package com.garvetor.community.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Community implements Serializable {

	private static final long serialVersionUID = 2929014202690517644L;

	@SerializedName("events")
	private CommunityEvents communityEvents;

	@SerializedName("community")
	private CommunityStatus communityStatus;

	/**
	 * The no-argument constructor leaves both fields null until the setters are called.
	 */
	public Community() {
	}

	public Community(CommunityEvents communityEvents, CommunityStatus communityStatus) {
		this.communityEvents = communityEvents;
		this.communityStatus = communityStatus;
	}

	public CommunityStatus getCommunityStatus() {
		return communityStatus;
	}

	public void setCommunityStatus(CommunityStatus communityStatus) {
		this.communityStatus = communityStatus;
	}

	public CommunityEvents getCommunityEvents() {
		return communityEvents;
	}

	public void setCommunityEvents(CommunityEvents communityEvents) {
		this.communityEvents = communityEvents;
	}

}
