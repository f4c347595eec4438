package com.sylario.adinapps.model.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The class Settings contains the settings data and the ad sections of each
 * ad type
 * 
 */
public class Settings {

	/*
	 * Constants
	 */
	public static final String OS_TARGET = "android";

	// mobile device class
	public static final String DEVICE_TARGET_SMARTPHONE = "android";
	public static final String DEVICE_TARGET_TABLET = "tablet";

	public static final int DEFAULT_WIDTH = 320;
	public static final int DEFAULT_HEIGHT = 480;

	/*
	 * Instance variables
	 */

	// Validity date of the settings
	private Calendar validUntil;
	// Content of the setting file as a byte array
	private byte[] byteContent;

	private String operatingSystem;
	private String applicationId;
	private String applicationVersion;
	/**
	 * Counted in seconds. setTimeToLive also derives validUntil from it.
	 */
	private int timeToLive;
	private boolean sdkEnabled;
	private boolean adMention;
	private String language;
	private String orangeCountry;

	// Ad sections of each type, keyed by subtype
	private HashMap<String, AdSection> sponsoringAds;
	private HashMap<String, AdSection> fullscreenAds;
	private HashMap<String, AdSection> classicAds;
	private HashMap<String, AdSection> expandableAds;
	private HashMap<String, AdSection> videoRollAds;

	/*
	 * Getters & Setters
	 */

	/**
	 * Custom getter
	 * 
	 * @return current application Id
	 */
	public String getApplicationId() {
		return this.applicationId;
	}

	/**
	 * Custom setter
	 * 
	 * @param applicationId
	 *            current application Id
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Custom getter
	 * 
	 * @return current application version
	 */
	public String getApplicationVersion() {
		return this.applicationVersion;
	}

	/**
	 * Custom setter
	 * 
	 * @param applicationVersion
	 *            current application version
	 */
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	/**
	 * Custom getter
	 * 
	 * @return operating system name
	 */
	public String getOperatingSystem() {
		return this.operatingSystem;
	}

	/**
	 * Custom setter
	 * 
	 * @param operatingSystem
	 *            operating system name
	 */
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	/**
	 * Custom getter
	 * 
	 * @return the orangeCountry
	 */
	public String getOrangeCountry() {
		return orangeCountry;
	}

	/**
	 * Country setter
	 * 
	 * @param orangeCountry
	 */

	public void setCountry(String orangeCountry) {
		this.orangeCountry = orangeCountry;
	}

	/**
	 * the language setter
	 * 
	 * @param language
	 */
	public void setLanguage(String language) {
		this.language = language;

	}

	/**
	 * Language getter
	 * 
	 * @return the language
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * Custom setter
	 * 
	 * @param timeToLive
	 *            ad time to live for current application, in seconds
	 */

	public void setTimeToLive(int timeToLive) {
		// validUntil is recomputed from the current time on each call and overwrites any value
		// given to setValidUntil, so whichever setter runs last wins. Example: a timeToLive of
		// 3600 set at 10:00 gives 11:00.
		this.timeToLive = timeToLive;
		this.validUntil = Calendar.getInstance();
		this.validUntil.add(Calendar.SECOND, timeToLive);
	}

	/**
	 * Custom getter
	 * 
	 * @return timeToLive
	 */
	public int getTimeToLive() {
		return this.timeToLive;
	}

	/**
	 * Custom getter
	 * 
	 * @return Calendar containing the validity date
	 */
	public Calendar getValidUntil() {
		return this.validUntil;
	}

	/**
	 * Custom setter
	 * 
	 * @param validUntil
	 *            the validity date
	 */
	public void setValidUntil(Calendar validUntil) {
		this.validUntil = validUntil;
	}

	/**
	 * Custom getter
	 * 
	 * @return whether AdInApps SDK is active or not for the current application
	 */
	public boolean isSdkEnabled() {
		return this.sdkEnabled;
	}

	/**
	 * Custom setter
	 * 
	 * @param sdkEnabled
	 *            whether AdInApps SDK is active or not for the current
	 *            application
	 */
	public void setSdkEnabled(boolean sdkEnabled) {
		this.sdkEnabled = sdkEnabled;
	}

	/**
	 * Custom getter
	 * 
	 * @return whether the current application should display the ad mention
	 *         &copy; AdinApps
	 */
	public boolean isAdMention() {
		return this.adMention;
	}

	/**
	 * Custom setter
	 * 
	 * @param adMention
	 *            whether the current application should display the ad mention
	 *            &copy; AdinApps
	 */
	public void setAdMention(boolean adMention) {
		this.adMention = adMention;
	}

	/**
	 * Adds a valid ad section to the map of its type
	 * 
	 * @param adType
	 *            type of ad (SP, FS, CB, EB, VR)
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	public void addAdSection(String adType, String subType, AdSection adSection) {
		// Check that the AdSection is valid before adding it
		if (!adSection.isValid()) {
			return;
		}
		// Filling typed data maps (SP, FS, CB, EB, VR)
		if (adType.equals("SP")) {
			this.addSponsoringAdSection(subType, adSection);
		} else if (adType.equals("FS")) {
			this.addFullScreenAdSection(subType, adSection);
		} else if (adType.equals("CB")) {
			this.addClassicAdSection(subType, adSection);
		} else if (adType.equals("EB")) {
			this.addExpandableAdSection(subType, adSection);
		} else if (adType.equals("VR")) {
			this.addVideoRollAdSection(subType, adSection);
		} 
	}
	

	/*
	 * Private methods
	 */

	/**
	 * Custom adder
	 * 
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	private void addSponsoringAdSection(String subType, AdSection adSection) {
		// Each map is created on its first insert, so null means no section of this type was ever
		// added. Every reader checks for null.
		if (this.sponsoringAds == null) {
			this.sponsoringAds = new HashMap<String, AdSection>();
		}
		this.sponsoringAds.put(subType, adSection);
	}

	/**
	 * Custom adder
	 * 
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	private void addFullScreenAdSection(String subType, AdSection adSection) {
		if (this.fullscreenAds == null) {
			this.fullscreenAds = new HashMap<String, AdSection>();
		}
		this.fullscreenAds.put(subType, adSection);
	}

	/**
	 * Custom adder
	 * 
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	private void addExpandableAdSection(String subType, AdSection adSection) {
		if (this.expandableAds == null) {
			this.expandableAds = new HashMap<String, AdSection>();
		}
		this.expandableAds.put(subType, adSection);
	}

	/**
	 * Custom adder
	 * 
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	private void addVideoRollAdSection(String subType, AdSection adSection) {
		if (this.videoRollAds == null) {
			this.videoRollAds = new HashMap<String, AdSection>();
		}
		this.videoRollAds.put(subType, adSection);
	}


	/**
	 * Custom adder
	 * 
	 * @param subType
	 *            subtype of ad (p1, p2, ...)
	 * @param adSection
	 *            content of ad (wait, url, imgsrc, ...)
	 */
	private void addClassicAdSection(String subType, AdSection adSection) {
		if (this.classicAds == null) {
			this.classicAds = new HashMap<String, AdSection>();
		}
		this.classicAds.put(subType, adSection);
	}

	/*
	 * Ad methods
	 */
	/**
	 * Returns the ad data
	 * 
	 * @param adType
	 *            Format of ad to return
	 * @param adSubType
	 *            Section of ad to return; an empty subtype returns the only
	 *            section of the type, if there is exactly one
	 * @return AdSection object containing ad data
	 */
	public AdSection getAd(int adType, String adSubType) {
		// Initialize returned value to null
		AdSection adSection = null;
		// No ad type or no subtype given: nothing to return
		if (adType == -1 || adSubType == null) {
			return adSection;
		}
		// For each specific ad type, we have to get the right AdSection
		switch (adType) {
		case Advertising.TYPE_SPONSORING: // SP
			if (this.sponsoringAds != null) {
				// An empty subtype picks the type's section only when exactly one exists. With
				// several sections it returns null. The inner break leaves the whole switch.
				if (adSubType.compareTo("") == 0) {
					if (this.sponsoringAds.size() == 1) {
						adSection = (AdSection) this.sponsoringAds.values()
								.toArray()[0];
					}
					break;
				}
				adSection = this.sponsoringAds.get(adSubType);
			}
			break;
		case Advertising.TYPE_FULLSCREEN: // FS
			if (this.fullscreenAds != null) {
				if (adSubType.compareTo("") == 0) {
					if (this.fullscreenAds.size() == 1) {
						adSection = (AdSection) this.fullscreenAds.values()
								.toArray()[0];
					}
					break;
				}
				adSection = this.fullscreenAds.get(adSubType);
			}
			break;
		case Advertising.TYPE_CLASSIC: // CB
			if (this.classicAds != null) {
				if (adSubType.compareTo("") == 0) {
					if (this.classicAds.size() == 1) {
						adSection = (AdSection) this.classicAds.values()
								.toArray()[0];
					}
					break;
				}
				adSection = this.classicAds.get(adSubType);
			}
			break;
		case Advertising.TYPE_EXPANDABLE: // EB
			if (this.expandableAds != null) {
				if (adSubType.compareTo("") == 0) {
					if (this.expandableAds.size() == 1) {
						adSection = (AdSection) this.expandableAds.values()
								.toArray()[0];
					}
					break;
				}
				adSection = this.expandableAds.get(adSubType);
			}
			break;
		case Advertising.TYPE_VIDEO_ROLL: // VR
			if (this.videoRollAds != null) {
				if (adSubType.compareTo("") == 0) {
					if (this.videoRollAds.size() == 1) {
						adSection = (AdSection) this.videoRollAds.values()
								.toArray()[0];
					}
					break;
				}
				adSection = this.videoRollAds.get(adSubType);
			}
			break;
		}

		// Ad section can be null if any
		return adSection;
	}

	/**
	 * Returns the full screen sub type list: for example if the fullscreen
	 * section contains p0,p1,p3 the method will return the list ["p0","p1","p3"]
	 * 
	 * @return full screen sub type list
	 */
	public List<String> getFullScreenSubTypes() {
		List<String> adKeysList = null;
		// Returns null, not an empty list, when there are no fullscreen sections. Key order
		// follows HashMap iteration and is not sorted.
		if (this.fullscreenAds != null && !this.fullscreenAds.isEmpty()) {
			adKeysList = new ArrayList<String>(this.fullscreenAds.keySet());
		}
		return adKeysList;
	}
	
	/**
	 * Returns the sponsoring sub type list: for example if the sponsoring
	 * section contains p0,p1,p3 the method will return the list ["p0","p1","p3"]
	 * 
	 * @return sponsoring sub type list
	 */
	public List<String> getSponsoringSubTypes() {
		List<String> adKeysList = null;
		// Follows the same null rule as getFullScreenSubTypes, and the order is not sorted either.
		if (this.sponsoringAds != null && !this.sponsoringAds.isEmpty()) {
			adKeysList = new ArrayList<String>(this.sponsoringAds.keySet());
		}
		return adKeysList;
	}

	/**
	 * Return the correct recUrl according to type and tagName parameters
	 * 
	 * @param type
	 *            the type of the campaign: integer value
	 * @param tagName
	 *            the name of the tag to retrieve the recUrl
	 * @return String recUrl value if found, null otherwise
	 */
	public String getRecordImpressionUrl(int type, String tagName) {
		AdSection section = null;
		// Only types 1 (SP) and 2 (FS) are looked up. Any other type returns null, as does an
		// unknown tagName.
		if (type == Advertising.TYPE_SPONSORING) {
			if (this.sponsoringAds != null) {
				section = this.sponsoringAds.get(tagName);
			}
			if (section != null) {
				return section.getRecUrl();
			}
		} else if (type == Advertising.TYPE_FULLSCREEN) {
			if (this.fullscreenAds != null) {
				section = this.fullscreenAds.get(tagName);
			}
			if (section != null) {
				return section.getRecUrl();
			}
		}
		return null;
	}

	/**
	 * @return the byteContent
	 */
	public byte[] getByteContent() {
		// The stored array is returned and set as is, without copying, so callers share it.
		return byteContent;
	}

	/**
	 * @param byteContent
	 *            the byteContent to set
	 */
	public void setByteContent(byte[] byteContent) {
		this.byteContent = byteContent;
	}

	/**
	 * From the data contained in settings object, this method returns a map of
	 * id tag corresponding to a given type (campaign type) Each id tag is
	 * stored in sorted order in the array
	 * 
	 * @return the idTagAndTypeMap a map containing list of al ids tag for each
	 *         type
	 */
	public HashMap<String, ArrayList<String>> getIdTagAndTypeMap() {
		// A new map is built on each call, so changing it does not touch the stored sections.
		HashMap<String, ArrayList<String>> idTagAndTypeMap = new HashMap<String, ArrayList<String>>();

		this.fillIdTagAndTypeMapWithGivenAdsMap(this.fullscreenAds,
				idTagAndTypeMap);
		this.fillIdTagAndTypeMapWithGivenAdsMap(this.sponsoringAds,
				idTagAndTypeMap);
		this.fillIdTagAndTypeMapWithGivenAdsMap(this.classicAds,
				idTagAndTypeMap);
		this.fillIdTagAndTypeMapWithGivenAdsMap(this.expandableAds,
				idTagAndTypeMap);
		this.fillIdTagAndTypeMapWithGivenAdsMap(this.videoRollAds,
				idTagAndTypeMap);

		return idTagAndTypeMap;
	}

	/**
	 * Convert a given ads map to an id tag and type map
	 * 
	 * @param adsMap
	 *            the given ads map
	 * @param idTagAndTypeMap
	 *            the id tag and type map
	 */
	private void fillIdTagAndTypeMapWithGivenAdsMap(
			HashMap<String, AdSection> adsMap,
			HashMap<String, ArrayList<String>> idTagAndTypeMap) {
		if (adsMap != null) {
			for (AdSection adSection : adsMap.values()) {
				ArrayList<String> idTagList = new ArrayList<String>();
				// if list exists get it, else create it
				if (idTagAndTypeMap.containsKey(adSection.getTypeString())) {
					idTagList = idTagAndTypeMap.get(adSection.getTypeString());
				}
				idTagList.add(adSection.getSubType());
				// Sorting after each add keeps the list in String order, which is lexicographic:
				// "p10" comes before "p2".
				Collections.sort(idTagList);
				idTagAndTypeMap.put(adSection.getTypeString(), idTagList);
			}
		}
	}
	
}
