/*
 * Keeps one process-wide manager that checks permissions, builds a Model and a BackgroundManager
 * in init, and then serves ad requests on new daemon threads, reporting each result through a
 * callback. init must succeed before requests, settings or lifecycle calls do anything. The first
 * getAdvertising overload returns ready-made AbstractAdvert views and records listeners that
 * notifyAdDisplayMinTimeOver later calls back. The second overload returns a raw Advertising plus
 * downloaded creative parts. The Model, the BackgroundManager and the style overrides live in
 * static fields. onDestroy tears these down and drops the singleton, so the next getInstance
 * starts afresh.
 */
package com.sylario.adinapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sylario.adinapps.model.HttpService;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.model.http.HttpConnector;
import com.sylario.adinapps.ui.AbstractAdvert;
import com.sylario.adinapps.ui.AdvertisingListener;
import com.sylario.adinapps.utils.ImageUtils;
import com.sylario.adinapps.utils.exception.SdCardUnavailableException;
import com.sylario.adinapps.utils.exception.VideoDoesntExistsOnCacheException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Interface of advertising. This class should be instanciate only once for the whole application
 * using this class to fix the country and language
 * 
 */
public final class AdvertDisplayManager {

	/**
	 * Codes passed to AdInAppsInterface.onAdFailed by the first getAdvertising overload. This file
	 * itself assigns only 0, 4, 6 and 7. Any Integer that getUIAdvertising returns is passed
	 * through unchanged as the code.
	 */
	public static final int DEFAULT_ERROR_CODE = 0;
	public static final int UNKNOWN_AD_SPACE_ID_ERROR_CODE = 1;
	public static final int NO_MATCHING_AD_ERROR_CODE = 2;
	public static final int HTTP_TIMEOUT_ERROR_CODE = 3;
	public static final int UNKNOWN_AD_TYPE_ERROR_CODE = 4;
	public static final int AD_XML_ERROR_CODE = 5;
	public static final int EXTERNAL_STORAGE_UNAVAILABLE_ERROR_CODE = 6;
	public static final int VIDEO_CANNOT_BE_PLAYED = 7;
	
	/**
	 * Created lazily by getInstance and set back to null by onDestroy once the manager was
	 * initialized.
	 */
	private static AdvertDisplayManager instance;
	/**
	 * Set only by onDestroy and never reset on this instance; once true, both getAdvertising
	 * overloads return without calling any callback.
	 */
	private boolean onDestroyCalled = false;
	/**
	 * True only after all three permission checks pass and the Model and BackgroundManager exist;
	 * onDestroy clears it.
	 */
	private boolean isInitialized = false;

	/**
	 * Static, so shared with worker threads started earlier; it is null before init and after
	 * onDestroy, which is why the workers check it again.
	 */
	private static Model dataLoader;
	private static BackgroundManager backgroundManager;
	/**
	 * Maps each delivered full screen or sponsoring advert to the listeners told when its minimum
	 * display time ends; it is also the lock for that list, and onDestroy sets it to null.
	 */
	private HashMap<AbstractAdvert, ArrayList<AdInAppsInterface>> callbackInterfaces;
	/**
	 * Adverts currently on screen, forwarded onPause and onResume; entries are unique by equals.
	 */
	private ArrayList<AbstractAdvert> adList;
	
	/**
	 * Style overrides shared by all instances; null means the advert keeps its own value,
	 * otherwise setCustomColorAndFont copies the value onto every advert delivered by the first
	 * overload.
	 */
	private static Integer primaryBackgroundColor;
	private static Integer expandedBackgroundColor;
	private static Integer textBackground;
	private static String mentionText;
	private static Font altTextFont;
	private static Font mentionFont;
	private static Integer headerHeight;
	
	/**
	 * Status flags handed to onSettingsReceived; this class only passes the listener on to the
	 * Model.
	 */
	public interface SettingListener {
		int SETTING_VALID_FLAG = 0;
		int SETTING_NOT_VALID_FLAG = 1;
		int SETTING_ERROR_FLAG = 2;
		void onSettingsReceived(int status);
	}

	/**
	 * Only getInstance creates instances; both collections start empty.
	 */
	private AdvertDisplayManager() {
		callbackInterfaces = new HashMap<AbstractAdvert, ArrayList<AdInAppsInterface>>();
		adList = new ArrayList<AbstractAdvert>();
	}

	/**
	 * Creates an instance of AdvertntDisplayManager if none were created
	 * 
	 * @return the instance of this class used in singleton
	 */
	public static AdvertDisplayManager getInstance() {
		// The first call builds the instance; after onDestroy has cleared it, the next call builds
		// a fresh one with both flags false.
		if (instance == null)
			instance = new AdvertDisplayManager();

		return instance;
	}

	/**
	 * Initialize the interface to get the advertising
	 * 
	 * @param context
	 *            the application context
	 * @param applicationName
	 *            the application name
	 * @param applicationVersion
	 *            the application version
	 * @param country
	 *            the country used for country targeted campaigns
	 * @param language
	 *            the language used for language targeted campaigns
	 */
	public void init(Context context, String applicationName,
			String applicationVersion, String country, String language) {

		// Repeat calls after success do nothing, while a failed permission check leaves the flag
		// false so init can be called again.
		if(!isInitialized) {
			// A result of -1 is PackageManager.PERMISSION_DENIED; READ_PHONE_STATE,
			// ACCESS_NETWORK_STATE and INTERNET are checked in that order, and the first missing
			// one is logged and stops setup.
			int hasPermissionReadPhoneState = context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
	        if(hasPermissionReadPhoneState == -1){
	        		Log.i("AdInApps", "Need " + android.Manifest.permission.READ_PHONE_STATE);
	        		Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
	        }
	        else {
				int hasAccessNetworkState = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
				 if(hasAccessNetworkState == -1){
				    Log.i("AdInApps", "Need " + android.Manifest.permission.ACCESS_NETWORK_STATE);
				    Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
				 }
				 else {
					 int hasInternetPermission = context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET);
					 if(hasInternetPermission == -1){
						 Log.i("AdInApps", "Need " + android.Manifest.permission.INTERNET);
						 Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
					 }
					 else {
							// HttpConnector gets the context before the Model is built.
							HttpConnector.setApplicationContext(context);

							// A null or empty country falls back to the SIM country code in upper
							// case, e.g. "fr" becomes "FR"; any exception, such as toUpperCase on
							// a null code, is printed and the country stays as passed.
							if (TextUtils.isEmpty(country)) {
								try {
									TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
									country = telManager.getSimCountryIso().toUpperCase();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// A null or empty language falls back to the default locale's language
							// code.
							if (TextUtils.isEmpty(language)) {
								try {
									language = Locale.getDefault().getLanguage();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The screen size is only logged, and the results of getDisplay and
							// getMetrics are not used here.
							double screenInches = ImageUtils.getScreenInches(context);
							Log.i("AdInApps", "Screen inches : " + screenInches);
							ImageUtils.getDisplay(context);
							ImageUtils.getMetrics(context);

							// The Model is built and initialised before the BackgroundManager
							// because the BackgroundManager takes it as an argument.
							dataLoader = new Model(context);
							dataLoader.init(applicationName, applicationVersion, country, language);

							backgroundManager = new BackgroundManager(dataLoader, context);
							backgroundManager.init();

							// Set last, so an exception earlier in this block leaves the manager
							// uninitialised.
							isInitialized = true;
					 }
				 }
	        }
		}

	}

	/**
	 * Passes new settings to the Model and then schedules a background run; before init it only
	 * logs.
	 */
	public void refreshSettings(String applicationName, String applicationVersion, String country) {
		if (!isInitialized) {
			Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
		}
		else if (dataLoader != null) {
			dataLoader.refreshSettings(applicationName, applicationVersion, country);
			backgroundManager.scheduleRun();
		}
	}
	
	/**
	 * Only stored on the Model; before init the listener is dropped with a log line.
	 */
	public void setSettingListener(SettingListener settingListener) {
		if (!isInitialized) {
			Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
		}
		else if (dataLoader != null) {
			dataLoader.setSettingListener(settingListener);
		}
	}

	/**
	 * There is no initialization check here: before init the Model is null and the call is
	 * silently ignored.
	 */
	public void setTextResource(String resourceName, String resourceValue, String language) {
		if (dataLoader != null) {
			dataLoader.setTextResource(resourceName, resourceValue, language);
		}
	}

	public void setTextResources(HashMap<String, String> resources, String language) {
		if (dataLoader != null) {
			dataLoader.setTextResources(resources, language);
		}
	}

	/**
	 * This method requests the advertising on a background thread. Types 0 to 7
	 * are accepted; full screen (2) and sponsoring (1) adverts are taken from
	 * the cache. The result is reported through the callback interface.
	 * 
	 * @param context
	 * @param displayHandler
	 * @param type
	 *            the advertising type to retrieve
	 * @param ua
	 * @param callbackInterface
	 * @param parameters
	 */
	public void getAdvertising(final Context context,final Handler displayHandler, final int type, final String ua,
			final AdInAppsInterface callbackInterface, final Object parameters) {
		// After onDestroy the request is dropped without any callback.
		if (!onDestroyCalled) {
			if (!isInitialized) {
				Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
				// This failure is reported on the caller's thread, while later results arrive on
				// the worker thread, so callers cannot assume which thread runs the callback.
				if (callbackInterface != null) {
					callbackInterface.onAdFailed(type, ua, parameters, DEFAULT_ERROR_CODE);
				}
			}
			else if (type == Advertising.TYPE_CLASSIC || type == Advertising.TYPE_FULLSCREEN || type == Advertising.TYPE_SPONSORING || type == Advertising.TYPE_EXPANDABLE
				   || type == Advertising.TYPE_EXPANDABLE_TOP || type == Advertising.TYPE_EXPANDABLE_BOTTOM || type == Advertising.TYPE_VIDEO_ROLL || type == Advertising.TYPE_MRAID) {
				
				// A new thread is started for each accepted request; Looper.prepare gives it a
				// message queue so code that needs a Looper can run on it.
				Thread t = new Thread() {
					@Override
					public void run() {
						Looper.prepare();
	
						// Stays 0 unless getUIAdvertising returns an Integer; every failure path
						// below except the two dedicated exceptions reports this value.
						int errorCode = DEFAULT_ERROR_CODE;
						try {
							// dataLoader is static and onDestroy can null it between the thread's
							// start and this check.
							if (dataLoader == null) {
								if (callbackInterface != null) {
									callbackInterface.onAdFailed(type, ua, parameters, errorCode);
								}
							} else {
								AbstractAdvert advert = null;
	
								// When online, full screen and sponsoring adverts come from the
								// cache and a background run is scheduled. Other types are fetched
								// via getUIAdvertising. When offline, only the two cached types
								// can succeed, and every other type fails with code 0.
								if (dataLoader.isConnected()) {
									if (type == Advertising.TYPE_FULLSCREEN || type == Advertising.TYPE_SPONSORING) {
										if (type == Advertising.TYPE_FULLSCREEN) {
											advert = dataLoader.getCachedFullScreenAdvert(callbackInterface, context, displayHandler, ua);
											// Registers a listener whose methods do nothing under
											// the cached full screen advert, besides the caller's
											// listener registered further down.
											addFullScreenCallbackInterface(advert, new AdInAppsInterface() {
												
												@Override
												public void onAdReceived(AbstractAdvert advertising, Object parameters) {
												}
												
												@Override
												public void onAdMinTimeComplete(AbstractAdvert advertising) {
												}
												
												@Override
												public void onAdFailed(int type, String subType, Object parameters, int errorCode) {
												}
												
												@Override
												public void onAdClicked(AbstractAdvert advertising) {
												}
												
											});
										}
										else if (type == Advertising.TYPE_SPONSORING) {
											advert = dataLoader.getCachedSponsoringAdvert(callbackInterface, context, displayHandler, ua);
										}
										backgroundManager.scheduleRun();
									}
									else {
										// Returns an advert or an error code, e.g. Integer 2 sets
										// errorCode to 2 and leaves advert null so onAdFailed
										// reports 2; any other type leaves advert null and the
										// code at 0.
										Object result = dataLoader.getUIAdvertising(callbackInterface, context, displayHandler, type, ua);
										if (result instanceof AbstractAdvert ) {
											advert = (AbstractAdvert) result;
										} else if (result instanceof Integer) {
											errorCode = (Integer) result;
										}
									}
	
								} else {
									if (type == Advertising.TYPE_FULLSCREEN) {
										advert = dataLoader.getCachedFullScreenAdvert(callbackInterface, context, displayHandler, ua);
									} else if (type == Advertising.TYPE_SPONSORING) {
										advert = dataLoader.getCachedSponsoringAdvert(callbackInterface, context, displayHandler, ua);
									}
								}
	
								// With no callback nothing is reported, and for the cached types
								// neither listener registration nor getCallBackURL happens.
								if (callbackInterface != null) {
									// An expired advert counts as a failure and is reported with
									// the current errorCode.
									if (advert != null && !advert.isExpired()) {
										// Style overrides are applied before the caller sees the
										// advert.
										setCustomColorAndFont(advert);
										if (type == Advertising.TYPE_FULLSCREEN || type == Advertising.TYPE_SPONSORING) {
											// For cached types, the caller's listener is
											// registered for min-time notification before
											// onAdReceived; then getCallBackURL runs and another
											// background run is scheduled.
											addFullScreenCallbackInterface(advert, callbackInterface);
											callbackInterface.onAdReceived(advert, parameters);
											dataLoader.getCallBackURL(advert.getAdvertising());
											backgroundManager.scheduleRun();
										} else {
											callbackInterface.onAdReceived(advert, parameters);
										}
									} else {
										callbackInterface.onAdFailed(type, ua, parameters, errorCode);
									}
								}

							}
						} catch (SdCardUnavailableException sce) {
							// Reported as code 6, whatever errorCode held.
							if (callbackInterface != null) {
								callbackInterface.onAdFailed(type, ua, parameters, EXTERNAL_STORAGE_UNAVAILABLE_ERROR_CODE);
							}
						}
						catch (VideoDoesntExistsOnCacheException vdecE) {
							// A missing cached video is reported with VIDEO_CANNOT_BE_PLAYED.
							Log.i("AdInApps", "Video cannot be played : not in cache.");
							if (callbackInterface != null) {
								callbackInterface.onAdFailed(type, ua, parameters, VIDEO_CANNOT_BE_PLAYED);
							}
						}
						catch (Exception e) {
							// Any other exception reports the errorCode set so far, which is 0 or
							// the Integer from getUIAdvertising.
							if (callbackInterface != null) {
								callbackInterface.onAdFailed(type, ua, parameters, errorCode);
							}
						}
					}
					
					// Copies each non-null static override onto the advert; overrides that are
					// null leave the advert's value untouched.
					private void setCustomColorAndFont(AbstractAdvert advert){
						if (primaryBackgroundColor != null) {
							advert.setPrimaryBackgroundColor(primaryBackgroundColor);
						}
						if (expandedBackgroundColor != null) {
							advert.setExpandedBackgroundColor(expandedBackgroundColor);
						}
						if (textBackground != null) {
							advert.setTextBackground(textBackground);
						}
						if (mentionText != null) {
							advert.setMentionText(mentionText);
						}
						if (altTextFont != null) {
							advert.setAltTextFont(altTextFont);
						}
						if (mentionFont != null) {
							advert.setMentionFont(mentionFont);
						}
						if (headerHeight != null) {
							advert.setHeaderHeight(headerHeight);
						}
					}
					
				};
				// Daemon, so the thread does not keep the process alive; it runs at maximum
				// priority.
				t.setDaemon(true);
				t.setPriority(Thread.MAX_PRIORITY);
				t.start();
			}
			else {
				// Any type outside the eight accepted ones fails at once on the caller's thread
				// with code 4.
				if (callbackInterface != null) {
					callbackInterface.onAdFailed(type, ua, parameters, UNKNOWN_AD_TYPE_ERROR_CODE);
				}
			}
		}
	}
	
	/**
	 * Accepts any type and passes no error codes. It fetches a raw Advertising, downloads the
	 * creative parts its uiType needs, and hands them all to an AdvertisingListener.
	 */
	public void getAdvertising(final Context context, final Handler displayHandler, final int type, final String ua,
			final AdvertisingListener callbackInterface) {
		if (!onDestroyCalled) {
			if (!isInitialized) {
				Log.i("AdInApps", "AdvertdisplayManager is not initialized.");
				if (callbackInterface != null) {
					callbackInterface.onAdFailed(type, ua);
				}
			}
			else {
				Thread t = new Thread() {
					@Override
					public void run() {
						Looper.prepare();
	
						try {
							if (dataLoader == null) {
								if (callbackInterface != null) {
									callbackInterface.onAdFailed(type, ua);
								}
							} else {
								Advertising advert = null;
	
								// Nothing is fetched when offline, so advert stays null and the
								// request fails.
								if (dataLoader.isConnected()) {
									advert = dataLoader.getAdvertising(context, displayHandler, type, ua);
								} 
	
								if (callbackInterface != null) {
									if (advert != null) {
										// Each uiType fills only some of these slots; the rest are
										// passed to onAdReceived as null.
										Bitmap bm = null;
										String bmTrackingURL = null;
										String[] htmlContent = null;
										String htmlContentTrackingURL = null;
										Bitmap overlay_bm = null;
										String overlay_bmTrackingURL = null;
										byte[] dataContent = null;
										String dataContentTrackingURL = null;
										try {
											// Each uiType loads its creative parts by name. An
											// unknown uiType sets advert to null and reports a
											// failure.
											switch (advert.getUiType()) {
												case Advertising.UI_TYPE_CLASSIC_BASIC :
													// Creative parts are looked up by name; here the
													// single "Image" part is loaded as a bitmap.
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Image").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Image").getTrackingURL();
													break;
												case Advertising.UI_TYPE_CLASSIC_HTML :
													htmlContent = HttpService.getWebPage(advert.getCreativePart("Image").getUrl(), advert.getTimeout());
													htmlContentTrackingURL = advert.getCreativePart("Image").getTrackingURL();
													break;
												case Advertising.UI_TYPE_CLASSIC_AGIF :
													dataContent = HttpService.getRemoteData(advert.getCreativePart("Image").getUrl(), advert.getTimeout());
													dataContentTrackingURL = advert.getCreativePart("Image").getTrackingURL();
													break;
												case Advertising.UI_TYPE_CLASSIC_WBRS :
													// Loads the advert's own URL instead of a named
													// part; an empty second element of the result fails
													// the request, and the HTML tracking URL stays null.
													htmlContent = HttpService.getWebPageForCache(advert.getUrl(), advert.getTimeout());
													if (!TextUtils.isEmpty(htmlContent[1])) {
														break;
													}
													else {
														callbackInterface.onAdFailed(type, ua);
														return;
													}
												// Loads the "Primary" bitmap plus the "Expanded"
												// bitmap into the overlay slot.
												case Advertising.UI_TYPE_CLASSIC_SQUARE1 :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Expanded").getUrl(), advert.getTimeout());
													overlay_bmTrackingURL = advert.getCreativePart("Expanded").getTrackingURL();
													break;
												// Same as SQUARE1, but the overlay bitmap comes from
												// the "FullScreen" part.
												case Advertising.UI_TYPE_CLASSIC_SQUARE2 :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("FullScreen").getUrl(), advert.getTimeout());
													overlay_bmTrackingURL = advert.getCreativePart("FullScreen").getTrackingURL();
													break;
												case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Overlay").getUrl(), advert.getTimeout());
													overlay_bmTrackingURL = advert.getCreativePart("Overlay").getTrackingURL();
													break;
												// The primary part is loaded as HTML, while the
												// "Overlay" part is still loaded as a bitmap.
												case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY_HTML :
													htmlContent = HttpService.getWebPage(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													htmlContentTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Overlay").getUrl(), advert.getTimeout());
													overlay_bmTrackingURL = advert.getCreativePart("Overlay").getTrackingURL();
													break;
												case Advertising.UI_TYPE_EXPANDABLE_TOP :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Image").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Image").getTrackingURL();
													break;
												case Advertising.UI_TYPE_EXPANDABLE_BOTTOM :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Image").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Image").getTrackingURL();
													break;
												// Unlike SQUARE1, the "Expanded" part is loaded as
												// HTML into htmlContent rather than into the overlay
												// bitmap slot.
												case Advertising.UI_TYPE_CLASSIC_SQUARE1_HTML :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													htmlContent = HttpService.getWebPage(advert.getCreativePart("Expanded").getUrl(), advert.getTimeout());
													htmlContentTrackingURL = advert.getCreativePart("Expanded").getTrackingURL();
													break;
												case Advertising.UI_TYPE_CLASSIC_SQUARE2_HTML :
													bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), advert.getTimeout());
													bmTrackingURL = advert.getCreativePart("Primary").getTrackingURL();
													htmlContent = HttpService.getWebPage(advert.getCreativePart("FullScreen").getUrl(), advert.getTimeout());
													htmlContentTrackingURL = advert.getCreativePart("FullScreen").getTrackingURL();
													break;
												default:
													advert = null;
													callbackInterface.onAdFailed(type, ua);
													return;
											}
										}
										catch (Exception ex) {
											// Any exception while loading the parts reports a
											// failure and returns before onAdReceived, so the
											// listener never gets a partial set.
											callbackInterface.onAdFailed(type, ua);
											return;
										}
										// All nine slots are passed in a fixed order.
										callbackInterface.onAdReceived(advert, bm, bmTrackingURL, overlay_bm, overlay_bmTrackingURL,
										                               htmlContent, htmlContentTrackingURL, dataContent, dataContentTrackingURL);
									} else {
										callbackInterface.onAdFailed(type, ua);
									}
								}
	
							}
						}
						catch (Exception e) {
							// Covers exceptions outside the part loading, such as one thrown by
							// getAdvertising.
							if (callbackInterface != null) {
								callbackInterface.onAdFailed(type, ua);
							}
						}
					}
				};
				t.setDaemon(true);
				t.setPriority(Thread.MAX_PRIORITY);
				t.start();
			}
		}
	}

	/**
	 * Add the AdInApps interface to a specific abstract advertising to inform
	 * the ongoing process. This call back interface will be informed about the
	 * minimum advertising display time.
	 * 
	 * @param advertising
	 * @param callbackFullScreenInterface
	 */
	private void addFullScreenCallbackInterface(AbstractAdvert advertising, AdInAppsInterface callbackFullScreenInterface) {
		// Appends without checking for duplicates, so the same listener added twice is notified
		// twice. After onDestroy the map is null, and the resulting exception is caught and
		// printed.
		try {
			synchronized (callbackInterfaces) {
				ArrayList<AdInAppsInterface> list = callbackInterfaces.get(advertising);

				if (list == null) {
					list = new ArrayList<AdInAppsInterface>(1);
				}

				list.add(callbackFullScreenInterface);

				callbackInterfaces.put(advertising, list);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inform the interface that the minimum display time for an advertising
	 * type it being over
	 * 
	 * @param advertising
	 */
	public void notifyAdDisplayMinTimeOver(AbstractAdvert advertising) {
		// Calls every listener registered for this advert, in the order added; entries are never
		// removed here, so a repeat call notifies them again. An exception from one listener skips
		// the rest and is only printed.
		Log.i("AdInApps", "notifyAdDisplayMinTimeOver");
		try {
			synchronized (callbackInterfaces) {

				if (!callbackInterfaces.isEmpty()) {

					ArrayList<AdInAppsInterface> listCallbackInterface = callbackInterfaces.get(advertising);

					if (listCallbackInterface != null) {
						for (AdInAppsInterface callbackInterface : listCallbackInterface) {
							callbackInterface.onAdMinTimeComplete(advertising);
							Log.i("AdInApps", "onAdMinTimeComplete - " + advertising.getAdvertising().getAdSubType());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add an abstract advert to the list of abstract advert
	 * 
	 * @param advertising
	 */
	public void addDisplayedAbstractAdvert(AbstractAdvert advertising) {
		// indexOf uses equals, so an advert already in the list is not added twice.
		if (adList.indexOf(advertising) < 0) {
			adList.add(advertising);
		}
	}

	/**
	 * Remove an abstract advert to the list of abstract advert
	 * 
	 * @param advertising
	 */
	public void removeDisplayedAbstractAdvert(AbstractAdvert advertising) {
		// Removes the advert only if it is present; an unknown advert is ignored.
		if (adList.indexOf(advertising) >= 0) {
			adList.remove(advertising);
		}
	}

	/**
	 * Resets the Model's file path, then resumes the BackgroundManager and each displayed advert.
	 * Adverts resume only when the BackgroundManager exists, and any exception is swallowed
	 * without a log.
	 */
	public void onResume() {
		try {
			if (isInitialized) {
				if (dataLoader != null) {
					dataLoader.configureFileUtilPath();
				}
				if (backgroundManager != null) {
					backgroundManager.onResume();
					for (AbstractAdvert aa : adList) {
						aa.onResume();
					}
				}
			}
			
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Unlike onResume, exceptions from the BackgroundManager or an advert are not caught here.
	 */
	public void onPause() {
		if (isInitialized && backgroundManager != null) {
			backgroundManager.onPause();
			for (AbstractAdvert aa : adList) {
				aa.onPause();
			}
		}
	}

	/**
	 * The flag is set even when the manager was never initialized. Teardown runs the Model's
	 * onDestroy before the BackgroundManager's. The static style overrides are not cleared, so
	 * they carry over to the next instance.
	 */
	public void onDestroy() {
		onDestroyCalled = true;
		if(isInitialized) {
			dataLoader.onDestroy();
			backgroundManager.onDestroy();
			if (callbackInterfaces != null) {
				callbackInterfaces.clear();
				callbackInterfaces = null;
			}
			isInitialized = false;
			backgroundManager = null;
			dataLoader = null;
			instance = null;
			Log.i("AdInApps","AdvertDisplayManager destroyed.");
		}
	}
	
	/**
	 * Returns null before init and after onDestroy.
	 */
	public HashMap<String, ArrayList<String>> getIdTagAndTypeMapForCurrentSettings() {
		if (backgroundManager!= null) {
			return backgroundManager.getIdTagAndTypeMapForCurrentSettings();
		}
		return null;
	}
	
	/**
	 * Static setters act on adverts delivered after the call by any instance, and they may be
	 * called before init.
	 */
	public void setPrimaryBackgroundColor(Integer primaryBackgroundColor) {
		AdvertDisplayManager.primaryBackgroundColor = primaryBackgroundColor;
	}

	public void setExpandedBackgroundColor(Integer expandedBackgroundColor) {
		AdvertDisplayManager.expandedBackgroundColor = expandedBackgroundColor;
	}
	
	public void setTextBackground(Integer textBackground) {
		AdvertDisplayManager.textBackground = textBackground;
	}
	
	public void setMentionText(String mentionText) {
		AdvertDisplayManager.mentionText = mentionText;
	}
	
	public void setAltTextFont(Font altTextFont) {
		AdvertDisplayManager.altTextFont = altTextFont;
	}
	
	public void setMentionFont(Font mentionFont) {
		AdvertDisplayManager.mentionFont = mentionFont;
	}
	
	/**
	 * The int is boxed, so once this setter is called the height can no longer return to null.
	 */
	public void setHeaderHeight(int headerHeight) {
		AdvertDisplayManager.headerHeight = headerHeight;
	}
}
