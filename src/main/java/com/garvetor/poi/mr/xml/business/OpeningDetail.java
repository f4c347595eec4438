/*
 * Holds one set of opening hours as four free-form strings: a lunch window and a dinner window,
 * each with a begin and an end. The values are read and written through plain getters and setters.
 */
package com.garvetor.poi.mr.xml.business;

public class OpeningDetail {
	private String lunchBegin;
	private String lunchEnd;
	private String dinerBegin;
	private String dinerEnd;
	
	/**
	 * Leaves all four times null until the setters fill them in.
	 */
	public OpeningDetail()
	{
		
	}
	public OpeningDetail(String lunchBegin, String lunchEnd, String dinerBegin, String dinerEnd, int day)
	{
		this.lunchBegin = lunchBegin;
		this.lunchEnd = lunchEnd;
		this.dinerBegin = dinerBegin;
		this.dinerEnd = dinerEnd;
	}
	
	public String getDinerBegin() {
		return dinerBegin;
	}
	public String getDinerEnd() {
		return dinerEnd;
	}
	public String getLunchBegin() {
		return lunchBegin;
	}
	public String getLunchEnd() {
		return lunchEnd;
	}
	public void setDinerBegin(String dinerBegin) {
		this.dinerBegin = dinerBegin;
	}
	public void setDinerEnd(String dinerEnd) {
		this.dinerEnd = dinerEnd;
	}
	public void setLunchBegin(String lunchBegin) {
		this.lunchBegin = lunchBegin;
	}
	public void setLunchEnd(String lunchEnd) {
		this.lunchEnd = lunchEnd;
	}

	/**
	 * Lists dinner before lunch, and an unset time prints as null.
	 */
	@Override
	public String toString() {
		return "OpeningDetail{" +
				"dinerBegin='" + dinerBegin + '\'' +
				", dinerEnd='" + dinerEnd + '\'' +
				", lunchBegin='" + lunchBegin + '\'' +
				", lunchEnd='" + lunchEnd + '\'' +
				'}';
	}
}
