package com.telsavel.android.libvmapiclient.michelinaccount.business;

import java.util.Date;

/**
 * A review written by the user on a POI, as sent by APIRestReviewAddRequest. Ratings of 0 and a null
 * text mean "not given".
 */
public class APIReview {

	private String objId;
	private int rating;
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private String goodPoints;
	private String badPoints;
	private double pricePerPerson;
	private String contextLunch;
	private String contextParticipant;
	private Date lunchDate;

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getRating1() {
		return rating1;
	}

	public void setRating1(int rating1) {
		this.rating1 = rating1;
	}

	public int getRating2() {
		return rating2;
	}

	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}

	public int getRating3() {
		return rating3;
	}

	public void setRating3(int rating3) {
		this.rating3 = rating3;
	}

	public int getRating4() {
		return rating4;
	}

	public void setRating4(int rating4) {
		this.rating4 = rating4;
	}

	public String getGoodPoints() {
		return goodPoints;
	}

	public void setGoodPoints(String goodPoints) {
		this.goodPoints = goodPoints;
	}

	public String getBadPoints() {
		return badPoints;
	}

	public void setBadPoints(String badPoints) {
		this.badPoints = badPoints;
	}

	public double getPricePerPerson() {
		return pricePerPerson;
	}

	public void setPricePerPerson(double pricePerPerson) {
		this.pricePerPerson = pricePerPerson;
	}

	public String getContextLunch() {
		return contextLunch;
	}

	public void setContextLunch(String contextLunch) {
		this.contextLunch = contextLunch;
	}

	public String getContextParticipant() {
		return contextParticipant;
	}

	public void setContextParticipant(String contextParticipant) {
		this.contextParticipant = contextParticipant;
	}

	public Date getLunchDate() {
		return lunchDate;
	}

	public void setLunchDate(Date lunchDate) {
		this.lunchDate = lunchDate;
	}
}
