package com.sylario.adinapps.model.data;

import android.text.TextUtils;

/**
 * This class contains an ad section of the settings.
 *
 */
public class AdSection {

	private int type = -1;
	private String typeString = null;
	private String subType = null;
	private int url_timeOut = -1;
	private String url = null;
	private String wbrs_url = null;
	private String rec_url = null;
	
	public AdSection(){
		super();
	}

	public void setType(String typeString){
		this.type = Advertising.getTypeFromString(typeString);
		this.typeString = typeString;
	}
	
	public void setSubType(String subType){
		this.subType = subType;
	}
	
	public String getSubType(){
		return this.subType;
	}

	public String getTypeString(){
		return this.typeString;
	}
	
	public int getUrlTimeOut() {
		return url_timeOut;
	}
	
	public void setUrlTimeOut(int url_timeOut) {
		this.url_timeOut = url_timeOut;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getWbrsUrl() {
		return wbrs_url;
	}
	
	public void setWbrsUrl(String wbrs_url) {
		this.wbrs_url = wbrs_url;
	}

	public String getRecUrl() {
		return rec_url;
	}

	public void setRecUrl(String rec_url) {
		this.rec_url = rec_url;
	}
	
	@Override
	public String toString(){
		return "" + this.type + " " + this.url;
	}

	public boolean isValid() {
		boolean isValid = false;
				
		if (!TextUtils.isEmpty(this.subType)) {
			//check type
			if(this.type != -1) {
				//check url | wbrs_url
				if(TextUtils.isEmpty(this.url) && TextUtils.isEmpty(this.wbrs_url)) {
					//nothing to do ad section is not valid
				} else if(TextUtils.isEmpty(this.url) && this.type != Advertising.TYPE_CLASSIC) {
					//only type 0 may have a wbrs_url without url
				} else if(TextUtils.isEmpty(this.rec_url)
						&& (this.type == Advertising.TYPE_FULLSCREEN || this.type == Advertising.TYPE_SPONSORING)) {
					isValid = true;
					//no rec_url: switch the rec parameter of the url
					this.url = this.url.replace("rec=false", "rec=true");
				} else {
					isValid = true;
				}
				
			}
		}
			
		return isValid;
	}

}
