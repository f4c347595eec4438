/*
 * Holds one ad as parsed data: its numeric type and subtype, its creative parts keyed by part
 * name, delivery and click fields, and the tracking URLs and duration of a video roll. getUiType
 * sorts the ad into one of the UI_TYPE constants. It checks the content type first, then the ad
 * type, then which named parts exist and what type each part declares, through a chain of private
 * predicates whose order decides the result. getState uses getUiType and the raw response bytes to
 * report whether the ad is usable, so type, subtype, parts and bytes must be filled in before it
 * is called. getRollJSON exports the video roll fields, and two static helpers convert between
 * short type codes and the TYPE constants.
 */
package com.sylario.adinapps.model.data;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the Data Model of an Advertising, it contains attributes and parts.
 */

public class Advertising {
	/**
	 * Part type names, compared case-insensitively against CreativePart.getType(); Text, Image and
	 * Video are also used as part names below.
	 */
	public static final String IMAGE_TYPE_KEY = "Image";
	public static final String TEXT_TYPE_KEY = "Text";
	public static final String VIDEO_TYPE_KEY = "Video";
	public static final String WEB_TYPE_KEY = "Web";
	/**
	 * Part names, used as keys into creativeParts; the UI type logic looks parts up by these
	 * exact, case-sensitive names.
	 */
	public static final String CLOSE_BUTTON_BANNER_NAME_KEY = "CloseButtonBanner";
	public static final String TAKEOVER_NAME_KEY = "TakeOver";
	public static final String TRAVEL_NAME_KEY = "Travel";
	public static final String PRIMARY_NAME_KEY = "Primary";
	public static final String PORTRAIT_NAME_KEY = "Portrait";
	public static final String LANDSCAPE_NAME_KEY = "Landscape";
	public static final String VIDEO_NAME_KEY = "Video";
	public static final String OVERLAY_NAME_KEY = "Overlay";
	public static final String TEXT_NAME_KEY = "Text";
	public static final String IMAGE_NAME_KEY = "Image";
	public static final String EXPANDED_NAME_KEY = "Expanded";
	public static final String FULLSCREEN_NAME_KEY = "FullScreen";
	public static final String DEFAULT_SUBTYPE = "";
	/**
	 * Text searched for in the raw response bytes by getState to detect an empty reply.
	 */
	private static final String NO_MATCHING_AD_MESSAGE = "no matching ad";
	/** Proper values for Advertising types **/
	public static final int TYPE_CLASSIC = 0;
	public static final int TYPE_SPONSORING = 1;
	public static final int TYPE_FULLSCREEN = 2;
	public static final int TYPE_EXPANDABLE = 3;
	public static final int TYPE_EXPANDABLE_TOP = 4;
	public static final int TYPE_EXPANDABLE_BOTTOM = 5;
	public static final int TYPE_VIDEO_ROLL = 6;
	public static final int TYPE_MRAID = 7;

	public static final int UI_TYPE_CLASSIC_BASIC = 1;
	public static final int UI_TYPE_CLASSIC_HTML = 2;
	public static final int UI_TYPE_CLASSIC_AGIF = 3;
	public static final int UI_TYPE_CLASSIC_WBRS = 4;
	public static final int UI_TYPE_CLASSIC_SQUARE1 = 5;
	public static final int UI_TYPE_CLASSIC_SQUARE2 = 6;
	public static final int UI_TYPE_CLASSIC_SQUARE1_HTML = 51;
	public static final int UI_TYPE_CLASSIC_SQUARE2_HTML = 61;
	public static final int UI_TYPE_CLASSIC_SQUARE1_VIDEO = 52;
	public static final int UI_TYPE_CLASSIC_SQUARE2_VIDEO = 62;
	
	public static final int UI_TYPE_CLASSIC_TOASTER_STANDARD = 121;
	public static final int UI_TYPE_CLASSIC_TOASTER_AGIF = 90;
	public static final int UI_TYPE_CLASSIC_TOASTER_HTML = 122;
	
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE1 = 123;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE1_HTML = 124;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE2 = 125;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE2_HTML = 126;
	
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE1_VIDEO = 127;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML_VIDEO = 128;	
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML = 1241;
	
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE2_VIDEO = 129;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML_VIDEO = 130;
	public static final int UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML = 1261;
	
	public static final int UI_TYPE_CLASSIC_ADVANCED_OVERLAY = 9;
	public static final int UI_TYPE_CLASSIC_ADVANCED_OVERLAY_HTML = 10;
	public static final int UI_TYPE_CLASSIC_TOASTER_AO = 91;
	public static final int UI_TYPE_CLASSIC_TOASTER_AO_HTML = 92;
	public static final int UI_TYPE_CLASSIC_TOASTER_AO_PRIM_HTML = 93;
	public static final int UI_TYPE_EXPANDABLE_TOP = 11;
	public static final int UI_TYPE_EXPANDABLE_BOTTOM = 12;
	public static final int UI_TYPE_SPONSORING = 13;
	public static final int UI_TYPE_FULLSCREEN = 14;
	public static final int UI_TYPE_FULLSCREEN_HTML = 15;
	public static final int UI_TYPE_FULLSCREEN_PORT_LAND = 16;
	public static final int UI_TYPE_FULLSCREEN_HTML_PORT_LAND = 17;
	public static final int UI_TYPE_VIDEO_ROLL = 18;
	public static final int UI_TYPE_VIDEO_INTERSTITIAL = 19;

	public static final int UI_TYPE_MRAID = 20;
	public static final int UI_TYPE_TRAVEL_IMG = 21;
	public static final int UI_TYPE_TRAVEL_VIDEO = 22;
	public static final int UI_TYPE_TRAVEL_HTML = 23;
	public static final int UI_TYPE_TAKEOVER_IMG = 24;
	public static final int UI_TYPE_TAKEOVER_VIDEO = 25;
	public static final int UI_TYPE_TAKEOVER_HTML = 26;

	/**
	 * Results of getState; only NORMAL_VALID_STATE means the ad can be shown.
	 */
	public static final int NORMAL_VALID_STATE = 0;
	public static final int NO_MATCHING_AD_VALID_STATE = 1;
	public static final int NOT_VALID_STATE = 2;

	
	/**
	 * Ad type, one of the TYPE constants, or -1 when unset; -1 makes getState report
	 * NOT_VALID_STATE.
	 */
	private int type;
	private String subType;
	private String contentType;
	private int position;
	private String ref;
	private String rootClickUrl;
	private String startDeliveryDate;
	private String endDeliveryDate;
	private byte[] byteContent;
	private int timeout;
	/**
	 * Creative parts keyed by CreativePart.getName(); a name holds at most one part.
	 */
	private HashMap<String, CreativePart> creativeParts;

	private String url;

	private boolean videoRoll;
	private String placement;
	private String vUrl;
	private String startUrl;
	private String quarterUrl;
	private String midtimeUrl;
	private String thirdquarterUrl;
	private String completeUrl;
	private String ctUrl;
	private String cUrl;
	private String chtmlUrl;
	private String ctrackUrl;
	private String duration; // 00:02:33
	/**
	 * Whole seconds derived from duration by setDuration; stays 0 until a well-formed duration is
	 * set.
	 */
	private int vDuration;
	
	private int fullscreenMaxTime;
	private long recordImpressionExpireTime; // expiry date

	/**
	 * Sets sentinel defaults: -1 for the numeric fields and empty strings for most text fields, so
	 * an untouched instance fails getState. startUrl alone starts as null, which keeps start_url
	 * out of getRollJSON until it is set.
	 */
	public Advertising() {
		type = -1;
		subType = DEFAULT_SUBTYPE;
		ref = "";
		position = -1;
		startDeliveryDate = "";
		endDeliveryDate = "";
		contentType = "";
		rootClickUrl = "";
		creativeParts = new HashMap<String, CreativePart>();
		timeout = -1;
		url = "";
		videoRoll = false;
		placement = "0";
		vUrl = "";
		startUrl = null;
		quarterUrl = "";
		midtimeUrl = "";
		thirdquarterUrl = "";
		completeUrl = "";
		ctUrl = "";
		cUrl = "";
		chtmlUrl = "";
		ctrackUrl = "";
		duration = "";
		vDuration = 0;
		fullscreenMaxTime = -1;
		recordImpressionExpireTime = -1;
	}

	public int getAdType() {
		return type;
	}

	public void setAdType(int adType) {
		this.type = adType;
	}

	public String getAdSubType() {
		return subType;
	}

	public void setAdSubType(String adSubType) {
		this.subType = adSubType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns data for Text_type creative part or null.
	 */
	public String getText() {
		// Looks the part up by name only, so a part named Text of any declared type still supplies
		// the text.
		CreativePart cp = getCreativePart(TEXT_NAME_KEY);
		return (cp != null) ? cp.getText() : null;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getStartDeliveryDate() {
		return startDeliveryDate;
	}

	public void setStartDeliveryDate(String startDeliveryDate) {
		this.startDeliveryDate = startDeliveryDate;
	}

	public String getEndDeliveryDate() {
		return endDeliveryDate;
	}

	public void setEndDeliveryDate(String endDeliveryDate) {
		this.endDeliveryDate = endDeliveryDate;
	}

	public void setByteContent(byte[] byteContent) {
		this.byteContent = byteContent;
	}

	public byte[] getByteContent() {
		return byteContent;
	}

	/**
	 * Returns the named part only when its declared type matches, ignoring case; a part with that
	 * name but another type gives null, just like a missing part.
	 */
	public CreativePart getCreativePart(String name, String type) {
		CreativePart c = creativeParts.get(name);
		if (c != null && c.getType().equalsIgnoreCase(type))
			return c;
		return null;
	}

	public CreativePart getCreativePart(String name) {
		return creativeParts.get(name);
	}

	public Collection<CreativePart> getCreativeParts() {
		return creativeParts.values();
	}

	public String getRootClickUrl() {
		return rootClickUrl;
	}

	public void setRootClickUrl(String clickUrl) {
		this.rootClickUrl = clickUrl;
	}

	/**
	 * Keyed by the part's name, so adding a second part with the same name replaces the first.
	 */
	public void addCreativePart(CreativePart cp) {
		creativeParts.put(cp.getName(), cp);
	}

	public int getNbCreativePart() {
		return creativeParts.size();
	}

	/**
	 * True for a classic ad with an Overlay part declared as Image or Web; an Overlay of any other
	 * type, or any non-classic ad, gives false.
	 */
	private boolean isAdvancedOverlay() {
		if (type == TYPE_CLASSIC) {
			CreativePart cp = null;
			cp = getCreativePart(OVERLAY_NAME_KEY, IMAGE_TYPE_KEY);
			cp = cp != null ? cp : getCreativePart(OVERLAY_NAME_KEY,
					WEB_TYPE_KEY);
			return (cp != null);
		}
		return false;
	}

	/**
	 * Mode 1 checks for an Expanded part and mode 2 for a FullScreen part, whatever their type;
	 * any other mode leaves cp null and returns false.
	 */
	private boolean isSquareExpand(int mode) {
		if (type == TYPE_CLASSIC) {
			CreativePart cp = null;
			switch (mode) {
			case 1:
				cp = getCreativePart(EXPANDED_NAME_KEY);
				break;
			case 2:
				cp = getCreativePart(FULLSCREEN_NAME_KEY);
				break;
			}
			return (cp != null);
		}
		return false;
	}
	/**
	 * Needs Text, Primary and the expand part (Expanded for mode 1, FullScreen for mode 2)
	 * together on a classic ad, with types unchecked. Once this returns true, getUiType can
	 * dereference those parts without null checks.
	 */
	private boolean isToasterSquareExpand(int mode) {
		if (type == TYPE_CLASSIC) {
			if (getCreativeParts().size() >= 3) {
				CreativePart cpExpanded = null;
				CreativePart cpText = null;
				CreativePart cpPrimary = null;
				CreativePart cpFullscreen = null;
				
				cpExpanded = getCreativePart(EXPANDED_NAME_KEY);
				cpText = getCreativePart(TEXT_NAME_KEY);
				cpPrimary = getCreativePart(PRIMARY_NAME_KEY);
				cpFullscreen = getCreativePart(FULLSCREEN_NAME_KEY);
				switch (mode) {
				case 1: {
					if (cpText != null && cpPrimary != null
							&& cpExpanded != null)
						return true;
					break;
				}
				case 2: {
					if (cpText != null && cpPrimary != null
							&& cpFullscreen != null)
						return true;
					break;
				}
				}
			}
		}
		return false;
	}

	/**
	 * Matches a classic ad whose Image part is declared Image and reports an animated GIF, with or
	 * without a Text part.
	 */
	private boolean isRichMediaAGif() {
		if (type == TYPE_CLASSIC) {
			CreativePart cp = getCreativePart(IMAGE_NAME_KEY, IMAGE_TYPE_KEY);
			if (cp != null && cp.isAnimatedGif())
				return true;
		}
		return false;
	}

	private boolean isRichMediaHTML() {
		return (type == TYPE_CLASSIC && getCreativePart(IMAGE_NAME_KEY,
				WEB_TYPE_KEY) != null);
	}

	/**
	 * Also true for an animated GIF image, so getUiType must test isToasterGif before this.
	 */
	private boolean isToasterStandard() {
		return (type == TYPE_CLASSIC
				&& getCreativePart(IMAGE_NAME_KEY, IMAGE_TYPE_KEY) != null && getCreativePart(
				TEXT_NAME_KEY, TEXT_TYPE_KEY) != null);
	}
	
	private boolean isToasterGif() {
		if (type == TYPE_CLASSIC) {
			CreativePart cp = getCreativePart(IMAGE_NAME_KEY, IMAGE_TYPE_KEY);
			if (cp != null && cp.isAnimatedGif() && getCreativePart(
				TEXT_NAME_KEY, TEXT_TYPE_KEY) != null )
				return true;
		}
		return false;
	}

	private boolean isToasterHtml() {
		return (type == TYPE_CLASSIC
				&& getCreativePart(IMAGE_NAME_KEY, WEB_TYPE_KEY) != null && getCreativePart(
				TEXT_NAME_KEY, TEXT_TYPE_KEY) != null);
	}

	/**
	 * Exact, case-sensitive match on the short code; any other code gives -1, and a null argument
	 * throws. No code maps to types 4, 5 or 7.
	 */
	public static int getTypeFromString(String type) {
		if (type.equals("CB")) {
			return TYPE_CLASSIC;
		} else if (type.equals("SP")) {
			return TYPE_SPONSORING;
		} else if (type.equals("FS")) {
			return TYPE_FULLSCREEN;
		} else if (type.equals("EB")) {
			return TYPE_EXPANDABLE;
		} else if (type.equals("VR")) {
			return TYPE_VIDEO_ROLL;
		}
		return -1;
	}

	/**
	 * Reverse of getTypeFromString; the types without a code (4, 5, 7 and anything unknown) give
	 * "Undefined".
	 */
	public static String getAdvertTypeFromType(int type) {
		String out;
		switch (type) {
		case TYPE_CLASSIC:
			out = "CB";
			break;
		case TYPE_EXPANDABLE:
			out = "EB";
			break;
		case TYPE_FULLSCREEN:
			out = "FS";
			break;
		case TYPE_SPONSORING:
			out = "SP";
			break;
		case TYPE_VIDEO_ROLL:
			out = "VR";
			break;
		default:
			out = "Undefined";
			break;
		}
		return out;

	}

	/**
	 * Retrieves UI type displayable to end user (UI type is determined based on
	 * contentType (e.g. 'text/html'), the ad type and the creatives contained
	 * in the ad).
	 * 
	 */
	public int getUiType() {
		// Stays -1 when no branch below recognises the ad; getState treats -1 as invalid.
		int uiType = -1;
		// An HTML response wins over everything else: content type "TEXT/HTML" on a fullscreen ad
		// still gives UI_TYPE_CLASSIC_WBRS (4).
		if (!TextUtils.isEmpty(contentType)
				&& contentType.equalsIgnoreCase("text/html")) {
			uiType = UI_TYPE_CLASSIC_WBRS;
		} else {
			// Types without a case here, such as TYPE_MRAID, leave uiType at -1.
			switch (type) {
			case TYPE_CLASSIC: {

				// Branch order matters: advanced overlay, then toaster square, then plain square,
				// then GIF and image toasters, then HTML. An ad with Text, Primary and Expanded
				// parts therefore gets a toaster square type rather than UI_TYPE_CLASSIC_SQUARE1.
				if (isAdvancedOverlay()) {
					
					CreativePart cpPrimary = getCreativePart(PRIMARY_NAME_KEY);
					CreativePart cpOverlay = getCreativePart(OVERLAY_NAME_KEY);
					CreativePart cpText = getCreativePart(TEXT_NAME_KEY);

					// With all three parts, the result is decided by the Primary and Overlay
					// types. Image and Image gives 91, Image and Web gives 92, Web and Image gives
					// 93, and any other pair returns UI_TYPE_SPONSORING (13).
					if (cpText != null && cpPrimary != null
							&& cpOverlay != null) {
						if (cpPrimary.getType().equalsIgnoreCase(
								IMAGE_TYPE_KEY)
								&& cpOverlay.getType().equalsIgnoreCase(
										IMAGE_TYPE_KEY))
							return UI_TYPE_CLASSIC_TOASTER_AO;
						else if (cpPrimary.getType().equalsIgnoreCase(
								IMAGE_TYPE_KEY)
								&& cpOverlay.getType().equalsIgnoreCase(
										WEB_TYPE_KEY))
							return UI_TYPE_CLASSIC_TOASTER_AO_HTML;
						else if (cpPrimary.getType().equalsIgnoreCase(
								WEB_TYPE_KEY)
								&& cpOverlay.getType().equalsIgnoreCase(
										IMAGE_TYPE_KEY)) {
							return UI_TYPE_CLASSIC_TOASTER_AO_PRIM_HTML;
						}
						// any other toaster overlay combination ends up as sponsoring
						return UI_TYPE_SPONSORING;
					}

					// Overlay without a Text part: a Primary of type Image gives 9, a Primary of
					// any other type gives 10, and no Primary leaves -1.
					CreativePart c = getCreativePart(PRIMARY_NAME_KEY);
					if (c != null) {
						if (c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY))
							uiType = UI_TYPE_CLASSIC_ADVANCED_OVERLAY;
						else
							uiType = UI_TYPE_CLASSIC_ADVANCED_OVERLAY_HTML;
					}
				} else if (isToasterSquareExpand(1)) {
					// Expanded Image gives 123 with an Image Primary and 1241 otherwise. Expanded
					// Video gives 127 with an Image Primary and 128 otherwise. Any other Expanded
					// type gives 124.
					CreativePart c = getCreativePart(EXPANDED_NAME_KEY);
					if (c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY)) {
						uiType = getCreativePart(PRIMARY_NAME_KEY).getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_TOASTER_SQUARE1: UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML;
					} else
						uiType = c.getType().equalsIgnoreCase(VIDEO_TYPE_KEY) ? getCreativePart(PRIMARY_NAME_KEY).getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_TOASTER_SQUARE1_VIDEO : UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML_VIDEO : UI_TYPE_CLASSIC_TOASTER_SQUARE1_HTML;
				}
				else if (isToasterSquareExpand(2)) {
					// Same scheme for the FullScreen part: Image gives 125 or 1261, Video gives
					// 129 or 130, and any other type gives 126, again split on whether Primary is
					// Image.
					CreativePart c = getCreativePart(FULLSCREEN_NAME_KEY);
					if (c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY)) {
						uiType = getCreativePart(PRIMARY_NAME_KEY).getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_TOASTER_SQUARE2: UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML;
					} else
						uiType = c.getType().equalsIgnoreCase(VIDEO_TYPE_KEY) ? getCreativePart(PRIMARY_NAME_KEY).getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_TOASTER_SQUARE2_VIDEO : UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML_VIDEO : UI_TYPE_CLASSIC_TOASTER_SQUARE2_HTML;
				}
				else if (isSquareExpand(1)) {
					// Expanded part without the toaster trio: Image gives 5, Video gives 52, and
					// any other type gives 51.
					CreativePart c = getCreativePart(EXPANDED_NAME_KEY);
					if (c != null)
						uiType = c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_SQUARE1
								: c.getType().equalsIgnoreCase(VIDEO_TYPE_KEY) ? UI_TYPE_CLASSIC_SQUARE1_VIDEO
										: UI_TYPE_CLASSIC_SQUARE1_HTML;
				} else if (isSquareExpand(2)) {
					// FullScreen part without the toaster trio: Image gives 6, Video gives 62, and
					// any other type gives 61.
					CreativePart c = getCreativePart(FULLSCREEN_NAME_KEY);
					if (c != null)
						uiType = c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_CLASSIC_SQUARE2
								: c.getType().equalsIgnoreCase(VIDEO_TYPE_KEY) ? UI_TYPE_CLASSIC_SQUARE2_VIDEO
										: UI_TYPE_CLASSIC_SQUARE2_HTML;
				} else if (isToasterGif()) {
					// Needs an animated GIF Image part plus a Text part declared Text; it is
					// tested before isToasterStandard, which would also match.
					uiType = UI_TYPE_CLASSIC_TOASTER_AGIF;
				}
				else if (isToasterStandard()) {
					uiType = UI_TYPE_CLASSIC_TOASTER_STANDARD;
				}else if (isRichMediaAGif()) {
					// An animated GIF Image part with no Text part reaches here, because both
					// toaster tests above require Text.
					uiType = UI_TYPE_CLASSIC_AGIF;
				} 				else if (isToasterHtml()) {
					// An Image part declared Web plus a Text part; without the Text part it falls
					// through to UI_TYPE_CLASSIC_HTML.
					uiType = UI_TYPE_CLASSIC_TOASTER_HTML;
				} 
				else if (isRichMediaHTML()) {
					uiType = UI_TYPE_CLASSIC_HTML;
				} else {
					// Reached by a classic ad with none of the recognised parts, for example a
					// static Image part with no Text part.
					uiType = UI_TYPE_CLASSIC_BASIC;
				}
				break;
			}
			case TYPE_SPONSORING: {
				uiType = UI_TYPE_SPONSORING;
				break;
			}
			case TYPE_FULLSCREEN: {
				CreativePart c = null;

				// check if primary image exist
				c = getCreativePart(PRIMARY_NAME_KEY);

				// Parts are tried in a fixed order: Primary, Portrait, Video, Travel, TakeOver.
				// The first one present decides the result, even when its type is not recognised
				// and the result is -1.
				if (c == null) {
					// check if portrait image exist
					c = getCreativePart(PORTRAIT_NAME_KEY);
					// Portrait declared Image gives 16 and Portrait declared Web gives 17; another
					// type keeps -1 and later part names are not tried.
					if (c != null) {
						uiType = c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_FULLSCREEN_PORT_LAND
								: c.getType().equalsIgnoreCase(WEB_TYPE_KEY) ? UI_TYPE_FULLSCREEN_HTML_PORT_LAND
										: uiType;
					} else {
						// check video interstitial
						c = getCreativePart(VIDEO_NAME_KEY);
						// Only a Video part declared Video counts; any other type keeps -1.
						if (c != null)
							uiType = c.getType().equalsIgnoreCase(VIDEO_TYPE_KEY) ? UI_TYPE_VIDEO_INTERSTITIAL
									: uiType;
						else {
							// check if travel advert exist (one of image, video
							// or html)
							c = getCreativePart(TRAVEL_NAME_KEY);
							// Travel part: Image gives 21, Video gives 22, Web gives 23, anything
							// else -1.
							if (c != null) {
								uiType = c.getType().equalsIgnoreCase(
										IMAGE_TYPE_KEY) ? UI_TYPE_TRAVEL_IMG
										: c.getType().equalsIgnoreCase(
												VIDEO_TYPE_KEY) ? UI_TYPE_TRAVEL_VIDEO
												: c.getType()
														.equalsIgnoreCase(
																WEB_TYPE_KEY) ? UI_TYPE_TRAVEL_HTML
														: uiType;
							} else {
								// check takeover image exist (one of image,
								// video, or html)
								c = getCreativePart(TAKEOVER_NAME_KEY);
								// TakeOver part: Image gives 24, Video gives 25, Web gives 26;
								// without a TakeOver part the result stays -1.
								if (c != null) {
									uiType = c.getType().equalsIgnoreCase(
											IMAGE_TYPE_KEY) ? UI_TYPE_TAKEOVER_IMG
											: c.getType().equalsIgnoreCase(
													VIDEO_TYPE_KEY) ? UI_TYPE_TAKEOVER_VIDEO
													: c.getType()
															.equalsIgnoreCase(
																	WEB_TYPE_KEY) ? UI_TYPE_TAKEOVER_HTML
															: uiType;
								}

							}

						}

					}
				} else {
					// Primary part: Image gives UI_TYPE_FULLSCREEN (14), Web gives 15, any other
					// type -1.
					uiType = c.getType().equalsIgnoreCase(IMAGE_TYPE_KEY) ? UI_TYPE_FULLSCREEN
							: c.getType().equalsIgnoreCase(WEB_TYPE_KEY) ? UI_TYPE_FULLSCREEN_HTML
									: uiType;
				}
				break;
			}
			// TYPE_EXPANDABLE is shown the same way as TYPE_EXPANDABLE_TOP.
			case TYPE_EXPANDABLE:
			case TYPE_EXPANDABLE_TOP: {
				uiType = UI_TYPE_EXPANDABLE_TOP;
				break;
			}
			case TYPE_EXPANDABLE_BOTTOM: {
				uiType = UI_TYPE_EXPANDABLE_BOTTOM;
				break;
			}
			case TYPE_VIDEO_ROLL: {
				uiType = UI_TYPE_VIDEO_ROLL;
				break;
			}
			}
		}
		return uiType;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public int getState() {
		// The no-match text is checked first, so a reply containing it reports
		// NO_MATCHING_AD_VALID_STATE even when no type was set. The bytes are decoded with the
		// platform default charset.
		if (new String(byteContent).contains(NO_MATCHING_AD_MESSAGE)) {
			return NO_MATCHING_AD_VALID_STATE;
		} else if (type == -1) {
			return NOT_VALID_STATE;
		} else if (subType.length() < 1) {
			return NOT_VALID_STATE;
		} else if (getNbCreativePart() < 1) {
			return NOT_VALID_STATE;
		} else if (getUiType() == -1) {
			return NOT_VALID_STATE;
		} else {
			return NORMAL_VALID_STATE;
		}
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the placement
	 */
	public String getPlacement() {
		return placement;
	}

	/**
	 * @param placement
	 *            the placement to set
	 */
	public void setPlacement(String placement) {
		this.placement = placement;
	}

	/**
	 * @return the vUrl
	 */
	public String getvUrl() {
		return vUrl;
	}

	/**
	 * @param vUrl
	 *            the vUrl to set
	 */
	public void setvUrl(String vUrl) {
		this.vUrl = vUrl;
	}

	/**
	 * @return the startUrl
	 */
	public String getStartUrl() {
		return startUrl;
	}

	/**
	 * @param startUrl
	 *            the startUrl to set
	 */
	public void setStartUrl(String startUrl) {
		this.startUrl = startUrl;
	}

	/**
	 * @return the quarterUrl
	 */
	public String getQuarterUrl() {
		return quarterUrl;
	}

	/**
	 * @param quarterUrl
	 *            the quarterUrl to set
	 */
	public void setQuarterUrl(String quarterUrl) {
		this.quarterUrl = quarterUrl;
	}

	/**
	 * @return the midtimeUrl
	 */
	public String getMidtimeUrl() {
		return midtimeUrl;
	}

	/**
	 * @param midtimeUrl
	 *            the midtimeUrl to set
	 */
	public void setMidtimeUrl(String midtimeUrl) {
		this.midtimeUrl = midtimeUrl;
	}

	/**
	 * @return the thirdquarterUrl
	 */
	public String getThirdquarterUrl() {
		return thirdquarterUrl;
	}

	/**
	 * @param thirdquarterUrl
	 *            the thirdquarterUrl to set
	 */
	public void setThirdquarterUrl(String thirdquarterUrl) {
		this.thirdquarterUrl = thirdquarterUrl;
	}

	/**
	 * @return the completeUrl
	 */
	public String getCompleteUrl() {
		return completeUrl;
	}

	/**
	 * @param completeUrl
	 *            the completeUrl to set
	 */
	public void setCompleteUrl(String completeUrl) {
		this.completeUrl = completeUrl;
	}

	/**
	 * @return the ctUrl
	 */
	public String getCtUrl() {
		return ctUrl;
	}

	/**
	 * @param ctUrl
	 *            the ctUrl to set
	 */
	public void setCtUrl(String ctUrl) {
		this.ctUrl = ctUrl;
	}

	/**
	 * @return the cUrl
	 */
	public String getcUrl() {
		return cUrl;
	}

	/**
	 * @param cUrl
	 *            the cUrl to set
	 */
	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}

	/**
	 * @return the chtmlUrl
	 */
	public String getChtmlUrl() {
		return chtmlUrl;
	}

	/**
	 * @param chtmlUrl
	 *            the chtmlUrl to set
	 */
	public void setChtmlUrl(String chtmlUrl) {
		this.chtmlUrl = chtmlUrl;
	}

	/**
	 * @return the ctrackUrl
	 */
	public String getCtrackUrl() {
		return ctrackUrl;
	}

	/**
	 * @param ctrackUrl
	 *            the ctrackUrl to set
	 */
	public void setCtrackUrl(String ctrackUrl) {
		this.ctrackUrl = ctrackUrl;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @return the vDuration
	 */
	public int getVDuration() {
		return vDuration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
		// A null or blank duration is stored but leaves vDuration unchanged.
		if (this.duration != null && !"".equals(this.duration.trim())) {
			String[] split = this.duration.split(":");
			// Only the hours:minutes:seconds form updates vDuration; other shapes, such as
			// "02:33", leave the previous value.
			if (split.length == 3) {
				try {
					int hour = Integer.parseInt(split[0]);
					int minute = Integer.parseInt(split[1]);
					double second = Double.parseDouble(split[2]);
					// Seconds may carry a fraction and are truncated: "01:02:05.9" gives 3600 +
					// 120 + 5 = 3725.
					vDuration = hour * 60 * 60 + minute * 60 + (int) second;
				} catch (NumberFormatException e) {
					// Any non-numeric field resets the duration to 0 seconds.
					vDuration = 0;
				}
			}
		}
	}

	/**
	 * 
	 * Returns a JSON representation of the video roll attributes.
	 */
	public JSONObject getRollJSON() {
		JSONObject jSon = new JSONObject();
		try {
			jSon.put("placement", this.getPlacement());
			jSon.put("v_url", this.getvUrl());
			// Exactly one click key is written: c_url when chtmlUrl is empty, otherwise chtml_url.
			if (this.getChtmlUrl().equals(""))
				jSon.put("c_url", this.getcUrl());
			else
				jSon.put("chtml_url", this.getChtmlUrl());
			jSon.put("ct_url", this.getCtUrl());
			jSon.put("ctrack_url", this.getCtrackUrl());

			// org.json drops a key whose value is null, so start_url is absent while startUrl
			// keeps its null default.
			jSon.put("start_url", this.getStartUrl());
			jSon.put("quarter_url", this.getQuarterUrl());
			jSon.put("midtime_url", this.getMidtimeUrl());
			jSon.put("thirdquarter_url", this.getThirdquarterUrl());
			jSon.put("complete_url", this.getCompleteUrl());
			// Written as a string of whole seconds, for example "153" for a duration of 00:02:33.
			jSon.put("v_duration", String.valueOf(this.getVDuration()));

		} catch (JSONException e) {
			// On a JSON error the fields added so far are kept and the partial object is still
			// returned.
			e.printStackTrace();
		}
		return jSon;
	}

	/**
	 * Sets whether this Advertising is a video roll.
	 * 
	 * @param setting
	 *            the new value of the ad
	 */
	public void setVideoRoll(boolean setting) {
		this.videoRoll = setting;
	}

	/**
	 * @return true if this advertising is a video roll, false otherwise.
	 */
	public boolean isVideoRoll() {
		return videoRoll;
	}

	/**
	 * @return the fullscreenMaxTime
	 */
	public int getFullscreenMaxTime() {
		return fullscreenMaxTime;
	}

	/**
	 * @param fullscreenMaxTime the fullscreenMaxTime to set
	 */
	public void setFullscreenMaxTime(int fullscreenMaxTime) {
		this.fullscreenMaxTime = fullscreenMaxTime;
	}

	/**
	 * @return the recordImpressionExpireTime
	 */
	public long getRecordImpressionExpireTime() {
		return recordImpressionExpireTime;
	}

	/**
	 * @param expireTime the recordImpressionExpireTime to set
	 */
	public void setRecordImpressionExpireTime(long expireTime) {
		this.recordImpressionExpireTime = expireTime;
	}
	
	/**
	 * 
	 * @return true if next webview have to be transparent.
	 */
	public boolean isNextWebViewTransparent() {
		// True as soon as any creative part asks for a transparent web view; with no parts the
		// result is false.
		for (CreativePart cp : this.creativeParts.values()) {
			if (cp.getTransparenceWebView())
				return true;
		}
		return false;
	}
}
