package com.sylario.adinapps.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.data.AdSection;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.model.parsing.AdvertisingParser;
import com.sylario.adinapps.ui.AbstractAdvert;
import com.sylario.adinapps.ui.FullScreenClassicAdvertising;
import com.sylario.adinapps.ui.FullScreenHtmlAdvertising;
import com.sylario.adinapps.ui.FullScreenInterstitialVideoAdvertising;
import com.sylario.adinapps.ui.MraidFullscreen;
import com.sylario.adinapps.ui.SponsoringAdvertising;
import com.sylario.adinapps.ui.SurroundedFullScreenInterstitialVideoAdvertising;
import com.sylario.adinapps.ui.TakeOverHtmlAdvertising;
import com.sylario.adinapps.ui.TakeOverImageAdvertising;
import com.sylario.adinapps.ui.TakeOverVideoAdvertising;
import com.sylario.adinapps.ui.TravelHtmlAdvertising;
import com.sylario.adinapps.ui.TravelImageAdvertising;
import com.sylario.adinapps.ui.TravelVideoAdvertising;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.exception.SdCardUnavailableException;
import com.sylario.adinapps.utils.exception.VideoDoesntExistsOnCacheException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton that downloads ad creatives into a file cache, rebuilds displayable ads from that
 * cache, and tracks one expiry timestamp per subType so that stale fullscreen files can be
 * deleted. Cache names follow "<prefix>_<subType>[_<part>]<ext>"; for example, subType "home"
 * gives "fullscreen_home.xml" and "fullscreen_home_Portrait.bmp".
 */
public final class AdManager {
	private static final String TAG = AdManager.class.getSimpleName();

	/**
	 * Timestamp of the next advertising expiry
	 */
	private long nextExpiringTime = Long.MAX_VALUE;

	/**
	 * Keys are the ad type followed by the subType, for example 2 and "home" give "2home".
	 */
	private ArrayList<String> cacheFailedAds = new ArrayList<String>();

	/**
	 * The list of adNames which fail to find matching ad online.
	 */
	private ArrayList<String> noMatchingAd = new ArrayList<String>();

	/**
	 * Current model (data)
	 */
	private Model dataLoader;

	/**
	 * Filename to use to store fullscreen advertising
	 */
	public static final String FULLSCREEN_FILENAME = "fullscreen";

	/**
	 * Filename to use to store sponsoring advertising
	 */
	public static final String SPONSORING_FILENAME = "sponsoring";

	/**
	 * For each advertising, we check that they are not expired to be able to
	 * kill them in from the cache disk when necessary. Advertisings are
	 * identified by their subType. A specific disk file exists with their
	 * expirable times.
	 */
	private Hashtable<String, Long> expirableAdvertisingIds = new Hashtable<String, Long>();

	/**
	 * Constant for extension
	 */
	public static final String EXTENSTION_BMP = ".bmp";
	public static final String EXTENSION_XML = ".xml";
	public static final String EXTENSTION_HTML = ".html";
	public static final String EXTENSTION_VIDEO = ".video";
	public static final String EXPIRABLE_TIMES_FILENAME = "expirables";

	/**
	 * AdManager single instance
	 */
	private static AdManager instance;

	/**
	 * Singleton constructor
	 */
	private AdManager() {
	}

	/**
	 * Since AdManager is a singleton, required attributes are initialized
	 * here rather than in the constructor. Any call to an AdManager method
	 * must first ensure that init() has already been called.
	 * 
	 * @param _dataLoader
	 */
	protected void init(Model _dataLoader) {
		// dataLoader supplies the application name for video storage and the screen width for
		// sponsoring ads. Timers persisted by an earlier run are reloaded.
		dataLoader = _dataLoader;
		initExpirableTimes();

	}

	/**
	 * AdManager singleton access & instance creation
	 * 
	 * @return AdManager instance
	 */
	protected static AdManager getInstance() {
		// Lazily created. getInstance alone does not run init().
		if (instance == null) {
			// private constructor not called yet
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Fetch image, HTML or video ad from web and put it in the cache for
	 * AdInApps usage
	 * 
	 * @param context
	 *            : Android context
	 * @param advert
	 *            : Full advertising object parsed from xml
	 * @param timeout
	 *            : Time out value to use with HTTP connection
	 * @return true if the ad has been put in the cache
	 */
	protected boolean putAdvertInCache(Context context, Advertising advert, int timeout) {
		if (advert != null) {

			// Compute advertising expire time
			final long expireTime = advert.getRecordImpressionExpireTime();
			// A zero or negative value means the ad has no expiry and gets no timer.
			if (expireTime > 0) { // recordImpressionTimeOut has been set (for both image and html)
				long expire = expireTime + System.currentTimeMillis();

				// Refresh the timeOutExpire only if the new one is the smallest
				if (expire < nextExpiringTime) {
					// nextExpiringTime is only ever lowered here. If a subType's timer is replaced
					// by a later one, the stale earlier value is corrected by the next sweep in
					// deleteExpiredAdvertising. For example, a timeout of 30000 gives now + 30000
					// ms.
					nextExpiringTime = expire;
				}
				// Record this new ad and its expire time
				String adSubType = advert.getAdSubType();
				// One timer is kept per subType, and a new ad for the same subType replaces the
				// old entry. The timer is saved before the download is attempted.
				expirableAdvertisingIds.put(adSubType, Long.valueOf(expire));

				// save expirable Time to file
				saveExpirableTimesToFile();
			}

			String prefixCacheName = null;
			String creativePartName = null;
			int type = advert.getAdType();
			String adSubType = advert.getAdSubType();

			/*
			 * Put data in cache
			 */
			if (type == Advertising.TYPE_FULLSCREEN) { // fullscreen
				prefixCacheName = AdManager.FULLSCREEN_FILENAME;

				if (advert.getUiType() == Advertising.UI_TYPE_VIDEO_INTERSTITIAL) {
					creativePartName = "Video";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TRAVEL_IMG) {
					creativePartName = "Travel";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TRAVEL_HTML) {
					creativePartName = "Travel";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TRAVEL_VIDEO) {
					creativePartName = "Travel";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TAKEOVER_IMG) {
					creativePartName = "TakeOver";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TAKEOVER_HTML) {
					creativePartName = "TakeOver";
				} else if (advert.getUiType() == Advertising.UI_TYPE_TAKEOVER_VIDEO) {
					creativePartName = "TakeOver";
				} else {
					creativePartName = "Primary";
				}

			} else if (type == Advertising.TYPE_SPONSORING) { // sponsoring
				prefixCacheName = AdManager.SPONSORING_FILENAME;
				creativePartName = "Image";
			}

			boolean result = true;
			Bitmap image = null;

			// Any exception in this block, including a null creative part, a write error or
			// SdCardUnavailableException, makes the method return false.
			try {
				/*
				 * Download the creative from remote URL then put it in the
				 * cache
				 */
				switch (advert.getUiType()) {
				case Advertising.UI_TYPE_SPONSORING:
				case Advertising.UI_TYPE_FULLSCREEN:
					result = false;
					if ((image = HttpService.getRemoteBitmap(
							advert.getCreativePart(creativePartName).getUrl(), timeout)) != null) {
						// Save the XML and the image in the cache
						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());
						FileUtils.saveBitmapToFile(image, prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSTION_BMP);
						result = true;
					}
					break;
				case Advertising.UI_TYPE_FULLSCREEN_HTML:
					result = false;
					// Fetch remote WEB page
					String content[] = HttpService.getWebPageForCache(
							advert.getCreativePart(creativePartName).getUrl(), timeout);
					if (content != null) {
						// No html (using URL instead)
						if (!content[1].startsWith("http://")) {
							// Create local HTML assets
							try {
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSION_XML, advert.getByteContent());
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSTION_HTML, content[1].getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						result = true;
					}
					break;
				// The XML is written before either image is fetched. The result is true only if
				// both the portrait and the landscape bitmaps were downloaded.
				case Advertising.UI_TYPE_FULLSCREEN_PORT_LAND:
					result = false;
					FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
							+ AdManager.EXTENSION_XML, advert.getByteContent());

					// Fetch image from remote URL (portrait image)
					if ((image = HttpService.getRemoteBitmap(
							advert.getCreativePart("Portrait").getUrl(), timeout)) != null) {
						// Saves the image in the cache
						FileUtils.saveBitmapToFile(image, prefixCacheName + "_" + adSubType + "_"
								+ "Portrait" + AdManager.EXTENSTION_BMP);
					}
					// This must be captured here because image is overwritten by the landscape
					// download below.
					boolean portraitLoaded = image != null;

					// Fetch image from remote URL (landscape image)
					if ((image = HttpService.getRemoteBitmap(
							advert.getCreativePart("Landscape").getUrl(), timeout)) != null) {
						// Saves the image in the cache
						FileUtils.saveBitmapToFile(image, prefixCacheName + "_" + adSubType + "_"
								+ "Landscape" + AdManager.EXTENSTION_BMP);
					}

					// Check the images have been downloaded both
					result = portraitLoaded && (image != null);

					break;

				case Advertising.UI_TYPE_TRAVEL_HTML:
					result = false;
					// Fetch remote WEB page
					content = HttpService.getWebPageForCache(
							advert.getCreativePart(creativePartName).getUrl(), timeout);

					if (content != null) {
						// No html (using URL instead)
						if (!content[1].startsWith("http://")) {
							// Create local HTML assets
							try {
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSION_XML, advert.getByteContent());
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSTION_HTML, content[1].getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						result = true;
					}
					break;
				// The result is true even if one or both pages failed to download or were only a
				// URL.
				case Advertising.UI_TYPE_FULLSCREEN_HTML_PORT_LAND:
					result = false;
					FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
							+ AdManager.EXTENSION_XML, advert.getByteContent());

					// Fetch page from remote URL (portrait page)
					content = HttpService.getWebPageForCache(
							advert.getCreativePart("Portrait").getUrl(), timeout);
					if (content != null) {
						// No html (using URL instead)
						if (!content[1].startsWith("http://")) {
							// Saves the WEB page in the cache
							try {
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType + "_"
										+ "Portrait" + AdManager.EXTENSTION_HTML,
										content[1].getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Fetch page from remote URL (landscape page)
					content = HttpService.getWebPageForCache(
							advert.getCreativePart("Landscape").getUrl(), timeout);
					if (content != null) {
						// No html (using URL instead)
						if (!content[1].startsWith("http://")) {
							// Saves the WEB page in the cache
							try {
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType + "_"
										+ "Landscape" + AdManager.EXTENSTION_HTML,
										content[1].getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					result = true;
					break;
				// Video cases require the SD card and key their creative part by fixed names
				// rather than creativePartName. The result is true as soon as storeVideoOnCache
				// returns.
				case Advertising.UI_TYPE_VIDEO_INTERSTITIAL:
					if (FileUtils.isSdCardAvailable()) {
						result = true;

						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());

						// Fetch video from remote URL
						String videoUuid = prefixCacheName + "_" + adSubType + "_" + "Video";
						final String urlVideo = advert.getCreativePart("Video").getUrl();
						FileUtils.storeVideoOnCache(urlVideo, videoUuid,
								dataLoader.getApplicationName());
					} else {
						throw new SdCardUnavailableException();
					}
					break;
				case Advertising.UI_TYPE_TRAVEL_VIDEO:
					if (FileUtils.isSdCardAvailable()) {
						result = true;

						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());

						// Fetch video from remote URL
						String videoUuid = prefixCacheName + "_" + adSubType + "_" + "Video";
						final String urlVideo = advert.getCreativePart("Travel").getUrl();
						FileUtils.storeVideoOnCache(urlVideo, videoUuid,
								dataLoader.getApplicationName());
					} else {
						throw new SdCardUnavailableException();
					}
					break;
				case Advertising.UI_TYPE_TRAVEL_IMG:
					result = false;
					// Fetch image from remote URL
					if ((image = HttpService.getRemoteBitmap(
							advert.getCreativePart(creativePartName).getUrl(), timeout)) != null) {
						// Save the XML and the image in the cache
						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());
						FileUtils.saveBitmapToFile(image, prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSTION_BMP);
						result = true;
					}
					break;
				case Advertising.UI_TYPE_TAKEOVER_VIDEO:
					if (FileUtils.isSdCardAvailable()) {
						result = true;

						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());

						// Fetch video from remote URL
						String videoUuid = prefixCacheName + "_" + adSubType + "_" + "Video";
						final String urlVideo = advert.getCreativePart("TakeOver").getUrl();
						FileUtils.storeVideoOnCache(urlVideo, videoUuid,
								dataLoader.getApplicationName());
					} else {
						throw new SdCardUnavailableException();
					}
					break;
				case Advertising.UI_TYPE_TAKEOVER_HTML:
					result = false;
					// Fetch remote WEB page
					content = HttpService.getWebPageForCache(
							advert.getCreativePart(creativePartName).getUrl(), timeout);

					if (content != null) {
						// No html (using URL instead)
						if (!content[1].startsWith("http://")) {
							// Create local HTML assets
							try {
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSION_XML, advert.getByteContent());
								FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
										+ AdManager.EXTENSTION_HTML, content[1].getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						result = true;
					}
					break;
				case Advertising.UI_TYPE_TAKEOVER_IMG:
					result = false;
					// Fetch image from remote URL
					if ((image = HttpService.getRemoteBitmap(
							advert.getCreativePart(creativePartName).getUrl(), timeout)) != null) {
						// Save the XML and the image in the cache
						FileUtils.writeBytesToFile(prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSION_XML, advert.getByteContent());
						FileUtils.saveBitmapToFile(image, prefixCacheName + "_" + adSubType
								+ AdManager.EXTENSTION_BMP);
						result = true;
					}
					break;
				default:
					// Unknown or unsupported type: nothing to add to the cache
					result = false;
					break;
				}
			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		return false;
	}

	/**
	 * Returns the cached fullscreen ad
	 * 
	 * @param callbackInterface
	 *            : App's implementation of AdInAppsInterface
	 * @param context
	 *            : Android context
	 * @param messageHandler
	 *            : Handler to attach on action buttons
	 * @param subType
	 *            : sub advert type
	 * @return Ad to be displayed
	 * @throws Exception
	 */
	protected AbstractAdvert getCachedFullScreenAdvert(AdInAppsInterface callbackInterface,
			Context context, Handler messageHandler, String subType) throws Exception {
		try {
			// IO and XML parse failures are turned into null. Any other exception, such as a
			// missing cached video, propagates to the caller.
			return getAdFromCache(callbackInterface, context, messageHandler, Advertising.TYPE_FULLSCREEN,
					subType);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the cached sponsoring ad
	 * 
	 * @param callbackInterface
	 *            : App's implementation of AdInAppsInterface
	 * @param context
	 *            : Android context
	 * @param messageHandler
	 *            : Handler to attach on action buttons
	 * @param subType
	 *            : sub advert type
	 * @return Ad to be displayed
	 * @throws Exception
	 */
	protected AbstractAdvert getCachedSponsoringAdvert(AdInAppsInterface callbackInterface,
			Context context, Handler messageHandler, String subType) throws Exception {

		try {
			// Same contract as the fullscreen variant: IO and parse failures give null, and other
			// exceptions propagate.
			return getAdFromCache(callbackInterface, context, messageHandler, Advertising.TYPE_SPONSORING,
					subType);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an ad built from the cache
	 * 
	 * @param callbackInterface
	 *            : App's implementation of AdInAppsInterface
	 * @param context
	 *            : Android context
	 * @param messageHandler
	 *            : Handler to attach on action buttons
	 * @param adType
	 *            : Only two possible values (1 sponsoring, 2 fullscreen)
	 * @param subType
	 *            Ad sub type
	 * @return Ad to be displayed
	 * @throws Exception
	 */
	private AbstractAdvert getAdFromCache(AdInAppsInterface callbackInterface, Context context,
			Handler messageHandler, int adType, String subType) throws Exception {

		AbstractAdvert res = null;

		if ((adType == Advertising.TYPE_SPONSORING) || (adType == Advertising.TYPE_FULLSCREEN)) {

			// Expired fullscreen files are purged before reading. The subType's timer is then
			// dropped because the cached ad is being consumed.
			if (adType == Advertising.TYPE_FULLSCREEN) {
				handleExpiredAdvertising(context);

				expirableAdvertisingIds.remove(subType);
			}
			// Files to remove from the cache once the ad is built
			ArrayList<String> listTrashFiles = new ArrayList<String>(1);
			String fileName = "";

			// Create filename with parameters name depending of advert type
			if (adType == Advertising.TYPE_SPONSORING) {
				fileName = SPONSORING_FILENAME + "_" + subType + EXTENSION_XML;
			} else if (adType == Advertising.TYPE_FULLSCREEN) {
				fileName = FULLSCREEN_FILENAME + "_" + subType + EXTENSION_XML;
			}

			// The XML is the entry point for a cached ad. When it is missing or empty, no advert
			// is built and res stays null.
			byte byteContent[] = FileUtils.readBytesFromFile(fileName);

			if (byteContent != null && byteContent.length > 0) {

				// The XML is deleted once the ad has been built, so each cached ad can be read
				// only once.
				listTrashFiles.add(fileName);

				// Store the content in the XML parser
				AdvertisingParser parser = new AdvertisingParser(subType);
				parser.parse(byteContent);

				Advertising advert = parser.getAdvertising();
				if (advert != null) {

					// A missing section leaves the timeout set by the parser.
					AdSection adSect = SettingsManager.getInstance().getCurrentSettings()
							.getAd(adType, subType);
					if (adSect != null)
						advert.setTimeout(adSect.getUrlTimeOut());
					advert.setAdType(adType);
					advert.setAdSubType(subType);

					// Only state 0 builds an ad. For any other state, null is returned, but the
					// XML is still deleted.
					if (advert.getState() == 0) { // state Return_ad
						if (adType == Advertising.TYPE_SPONSORING) {
							/*
							 * Sponsoring case
							 */

							// Retrieve file in cache
							final Bitmap image = FileUtils.loadBitmap(SPONSORING_FILENAME + "_"
									+ subType + EXTENSTION_BMP);

							CreativePart creativePart = advert.getCreativePart("Image");
							// Create the Advertising according to sub-type
							AbstractAdvert advertBanner = new SponsoringAdvertising(callbackInterface,
									context, messageHandler, dataLoader, advert, image,
									creativePart != null ? creativePart.getTrackingURL() : "",
									dataLoader.getScreenWidth());
							res = advertBanner;

						} else if (adType == Advertising.TYPE_FULLSCREEN) {
							/*
							 * Fullscreen case
							 */

							final int uiType = advert.getUiType();

							if (uiType == Advertising.UI_TYPE_FULLSCREEN) {

								// Retrieve the cached bitmap
								final Bitmap image = FileUtils.loadBitmap(FULLSCREEN_FILENAME + "_"
										+ subType + EXTENSTION_BMP);
								CreativePart creativePart = advert.getCreativePart("Image");
								AbstractAdvert advertBanner = new FullScreenClassicAdvertising(
										callbackInterface, context, messageHandler, dataLoader,
										advert, image,
										creativePart != null ? creativePart.getTrackingURL() : "");
								res = advertBanner;

							} else if (uiType == Advertising.UI_TYPE_FULLSCREEN_HTML) {

								String[] result = getResultHTML(FULLSCREEN_FILENAME + "_" + subType
										+ EXTENSTION_HTML);
								if (result != null) {
									// An HTML body that loads mraid.js is shown through
									// MraidFullscreen. Any other HTML uses the plain HTML view.
									if (result[1].contains("src=\"mraid.js\"")) {
										AbstractAdvert advertBanner = new MraidFullscreen(
												callbackInterface, context, messageHandler,
												dataLoader, advert, result, false);
										res = advertBanner;
									} else {

										CreativePart creativePart = advert.getCreativePart("Web");
										AbstractAdvert advertBanner = new FullScreenHtmlAdvertising(
												callbackInterface, context, messageHandler,
												dataLoader, advert, result,
												creativePart != null ? creativePart
														.getTrackingURL() : "", null, null);
										res = advertBanner;
									}
								}
								listTrashFiles.add(fileName);

							} else if (uiType == Advertising.UI_TYPE_VIDEO_INTERSTITIAL) {

								// We want to play the video in a Video View
								final String videoUuid = FULLSCREEN_FILENAME + "_" + subType + "_"
										+ "Video";
								// This file holds the path of the stored video, not the video
								// itself. Only this path file is queued for deletion; the video
								// file is not.
								String videoFilePath = new String(
										FileUtils.readBytesFromFile(videoUuid));
								if (videoFilePath != null
										&& videoFilePath.length() > 0
										&& FileUtils.doesThisFileExistByPath(videoFilePath)) {

									// The video exists on cache

									CreativePart creativePart = advert.getCreativePart("Video");
									AbstractAdvert advertBanner = null;
									// The surrounded layout needs more than two creative parts,
									// including both ImageBottom and ImageTop.
									if (advert.getNbCreativePart() > 2
											&& advert.getCreativePart("ImageBottom") != null
											&& advert.getCreativePart("ImageTop") != null) {
										advertBanner = new SurroundedFullScreenInterstitialVideoAdvertising(
												callbackInterface, context, messageHandler,
												dataLoader, advert, videoFilePath,
												creativePart != null ? creativePart
														.getTrackingURL() : "");
									} else {
										advertBanner = new FullScreenInterstitialVideoAdvertising(
												callbackInterface, context, messageHandler,
												dataLoader, advert, videoFilePath,
												creativePart != null ? creativePart
														.getTrackingURL() : "");
									}
									res = advertBanner;
									listTrashFiles.add(videoUuid);
								} else {
									// When the video is missing, the exception type tells the
									// caller whether the SD card itself was unavailable.
									if (FileUtils.isSdCardAvailable()) {
										throw new VideoDoesntExistsOnCacheException();
									} else {
										throw new SdCardUnavailableException();
									}
								}

							} else if (uiType == Advertising.UI_TYPE_FULLSCREEN_PORT_LAND) {

								// Retrieve the cached bitmaps
								final Bitmap imagePortrait = FileUtils.loadBitmap(FULLSCREEN_FILENAME
										+ "_" + subType + "_" + "Portrait" + EXTENSTION_BMP);
								final Bitmap imageLandscape = FileUtils
										.loadBitmap(FULLSCREEN_FILENAME + "_" + subType + "_"
												+ "Landscape" + EXTENSTION_BMP);

								CreativePart creativePart = advert.getCreativePart("Landscape");
								AbstractAdvert advertBanner = new FullScreenClassicAdvertising(
										callbackInterface,
										context,
										messageHandler,
										dataLoader,
										advert,
										imagePortrait,
										advert.getCreativePart("Portrait").getTrackingURL(),
										imageLandscape,
										creativePart != null ? creativePart.getTrackingURL() : "");
								res = advertBanner;

							} else if (uiType == Advertising.UI_TYPE_FULLSCREEN_HTML_PORT_LAND) {

								String filePortrait = FULLSCREEN_FILENAME + "_" + subType + "_"
										+ "Portrait" + EXTENSTION_HTML;
								String[] resultPortrait = getResultHTML(filePortrait);
								String fileLandscape = FULLSCREEN_FILENAME + "_" + subType + "_"
										+ "Landscape" + EXTENSTION_HTML;
								String[] resultLandscape = getResultHTML(fileLandscape);

								if (resultPortrait != null && resultLandscape != null) {
									CreativePart creativePart = advert.getCreativePart("Portrait");
									CreativePart creativePart2 = advert.getCreativePart("Landscape");
									AbstractAdvert advertBanner = new FullScreenHtmlAdvertising(
											callbackInterface, context, messageHandler, dataLoader,
											advert, resultPortrait,
											creativePart != null ? creativePart.getTrackingURL()
													: "", resultLandscape,
											creativePart2 != null ? creativePart2.getTrackingURL()
													: "");
									res = advertBanner;
								}
								// Delete temporary files

								listTrashFiles.add(filePortrait);
								listTrashFiles.add(fileLandscape);

							} else if (uiType == Advertising.UI_TYPE_TRAVEL_IMG) {

								// Retrieve the cached bitmap
								final Bitmap imagePortrait = FileUtils.loadBitmap(FULLSCREEN_FILENAME
										+ "_" + subType + EXTENSTION_BMP);

								CreativePart creativePart = advert.getCreativePart("Travel");
								AbstractAdvert advertBanner = new TravelImageAdvertising(
										callbackInterface, context, messageHandler, dataLoader,
										advert, imagePortrait,
										creativePart != null ? creativePart.getTrackingURL() : "");
								res = advertBanner;

							} else if (uiType == Advertising.UI_TYPE_TRAVEL_HTML) {

								String file = FULLSCREEN_FILENAME + "_" + subType + EXTENSTION_HTML;
								CreativePart creativePart = advert.getCreativePart("Travel");

								String[] result = getResultHTML(file);

								if (result != null) {
									AbstractAdvert advertBanner = new TravelHtmlAdvertising(
											callbackInterface,
											context,
											messageHandler,
											dataLoader,
											advert,
											result,
											creativePart != null ? creativePart.getTrackingURL()
													: "");
									res = advertBanner;
								}
								listTrashFiles.add(fileName);
							} else if (uiType == Advertising.UI_TYPE_TRAVEL_VIDEO) {

								// We want to play the video in a Video View
								final String videoUuid = FULLSCREEN_FILENAME + "_" + subType + "_"
										+ "Video";

								String videoFilePath = new String(
										FileUtils.readBytesFromFile(videoUuid));

								CreativePart creativePart = advert.getCreativePart("Travel");
								if (videoFilePath != null
										&& videoFilePath.length() > 0
										&& FileUtils.doesThisFileExistByPath(videoFilePath)) {

									// The video exists on cache

									AbstractAdvert advertBanner = new TravelVideoAdvertising(
											callbackInterface, context, messageHandler, dataLoader,
											advert, videoFilePath,
											creativePart != null ? creativePart.getTrackingURL()
													: "");
									res = advertBanner;
									listTrashFiles.add(videoUuid);
								} else {
									if (FileUtils.isSdCardAvailable()) {
										throw new VideoDoesntExistsOnCacheException();
									} else {
										throw new SdCardUnavailableException();
									}
								}
							} else if (uiType == Advertising.UI_TYPE_TAKEOVER_IMG) {

								// Retrieve the cached bitmap
								final Bitmap imagePortrait = FileUtils.loadBitmap(FULLSCREEN_FILENAME
										+ "_" + subType + EXTENSTION_BMP);

								CreativePart creativePart = advert.getCreativePart("TakeOver");
								AbstractAdvert advertBanner = new TakeOverImageAdvertising(
										callbackInterface, context, messageHandler, dataLoader,
										advert, imagePortrait,
										creativePart != null ? creativePart.getTrackingURL() : "",
										creativePart.getTakeOverMoveOrientation());
								res = advertBanner;

							} else if (uiType == Advertising.UI_TYPE_TAKEOVER_HTML) {

								String[] result = getResultHTML(FULLSCREEN_FILENAME + "_" + subType
										+ EXTENSTION_HTML);
								if (result != null) {
									CreativePart creativePart = advert.getCreativePart("TakeOver");
									AbstractAdvert advertBanner = new TakeOverHtmlAdvertising(
											callbackInterface,
											context,
											messageHandler,
											dataLoader,
											advert,
											result,
											creativePart != null ? creativePart.getTrackingURL()
													: "", creativePart.getTakeOverMoveOrientation());
									res = advertBanner;
								}
								listTrashFiles.add(fileName);

							} else if (uiType == Advertising.UI_TYPE_TAKEOVER_VIDEO) {

								// We want to play the video in a Video View
								final String videoUuid = FULLSCREEN_FILENAME + "_" + subType + "_"
										+ "Video";
								String videoFilePath = new String(
										FileUtils.readBytesFromFile(videoUuid));
								if (videoFilePath != null
										&& videoFilePath.length() > 0
										&& FileUtils.doesThisFileExistByPath(videoFilePath)) {

									// The video exists on cache

									CreativePart creativePart = advert.getCreativePart("TakeOver");
									AbstractAdvert advertBanner = new TakeOverVideoAdvertising(
											callbackInterface,
											context,
											messageHandler,
											dataLoader,
											advert,
											videoFilePath,
											creativePart != null ? creativePart.getTrackingURL()
													: "", creativePart.getTakeOverMoveOrientation());
									res = advertBanner;
									listTrashFiles.add(videoUuid);
								} else {
									if (FileUtils.isSdCardAvailable()) {
										throw new VideoDoesntExistsOnCacheException();
									} else {
										throw new SdCardUnavailableException();
									}
								}
							}

						}

					}

				}

			}

			// Delete temporary files
			for (String file : listTrashFiles) {
				FileUtils.deleteFile(file);
			}

		}
		return res;
	}

	private static String[] getResultHTML(String filename) {
		String[] result = null;
		try {
			byte dataBytes[] = FileUtils.readBytesFromFile(filename);
			if (dataBytes != null) {
				if (dataBytes.length > 0) {
					final String data = new String(dataBytes);
					result = new String[2];
					if (data.startsWith("http://")) {
						result[0] = "UTF-8";
					} else {
						if (data.toLowerCase().contains("charset=iso-8859-1")) {
							result[0] = "ISO-8859-1";
						} else {
							result[0] = "UTF-8";
						}
					}
					result[1] = data;

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Check whether a previous attempt to download an advert failed or not (due
	 * to a timeout for example).
	 * 
	 * @param adType
	 * @param subType
	 * @return True if the previous attempt fail, false otherwise
	 */
	protected boolean adHasFailed(int adType, String subType) {
		// Nothing in this class removes entries, so once an ad has failed it is not retried for
		// the life of this instance.
		if (cacheFailedAds.contains(String.valueOf(adType) + subType)) {
			Log.i(TAG, "AdvertCache already failed (after no matching ad) for advert "
					+ Advertising.getAdvertTypeFromType(adType) + "/" + subType + " (No retry)");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set the ad related to the adType/subType has failed. That means the
	 * downloading process from the server has failed (cannot find the ad,
	 * timeOut exceed...)
	 * 
	 * @param adType
	 * @param subType
	 */
	protected void adFailed(int adType, String subType) {
		// The list allows duplicates. Repeated failures add extra copies, and contains still
		// matches.
		cacheFailedAds.add(String.valueOf(adType) + subType);
	}

	/**
	 * Delete from the cache the fullscreen ad identified by its subType
	 * @param subType
	 */
	protected void deleteCachedFullscreenAd(final String subType) {

		Log.i(TAG, "Deleting cached full screen ad " + subType);
		// Matching requires the subType to be followed by "_" or ".", so subType "home" does not
		// remove files such as "fullscreen_homepage.xml".
		final String filter = AdManager.FULLSCREEN_FILENAME + "_" + subType;
		File dir = FileUtils.getPath();
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().contains(filter + "_")
						|| pathname.getName().contains(filter + ".");
			}
		});

		for (File file : files) {
			FileUtils.deleteFile(file.getName());
		}
	}

	/**
	 * This function must be called before to be able to get an ad from the
	 * cache. This function ensures that the ad is not expired.
	 * 
	 * @param context
	 */
	public void handleExpiredAdvertising(Context context) {
		handleExpiredAdvertising(context, 0);
	}

	/**
	 * This function must be called before to be able to get an ad from the
	 * cache. This function ensures that the ad is not expired.
	 * 
	 * @param context Android context
	 * @param delta Milliseconds to add to the current timestamp before to compare with the expire time
	 */
	protected void handleExpiredAdvertising(Context context, long delta) {

		final long mTime = System.currentTimeMillis();

		// getDir on Android creates the folder with an "app_" prefix, so this lists
		// "app_AdInApps_". The listing is used only for logging.
		ContextWrapper cw = new ContextWrapper(context);
		File dir = cw.getDir("AdInApps_", Context.MODE_PRIVATE);
		
		// List the files in the cache folder
		final File[] files = dir.listFiles();
		
		for (File file : files) {
			Log.i(TAG, "File in cache: " + file.getName());
		}
		Log.i(TAG, "Checking for expired ads");
		// The full sweep runs only once the earliest known expiry has been reached. For example,
		// with an expiry recorded 60000 ms from now, the sweep runs after a minute, or immediately
		// if delta is 60000.
		if (mTime + delta >= nextExpiringTime) {
			// Let's remove one ore some ads. Then get the next expiring ad and its timeStamp
			nextExpiringTime = deleteExpiredAdvertising(mTime + delta);
		}
		Log.i(TAG, "Next expired ads timestamp: " + nextExpiringTime);

	}
	
	/**
	 * Deletes every ad whose expiry is at or before time and returns the earliest remaining
	 * expiry, or Long.MAX_VALUE when none remain. The caller stores the result in
	 * nextExpiringTime.
	 */
	protected Long deleteExpiredAdvertising(long time) {
		synchronized (this) {
			if (expirableAdvertisingIds != null) {
				// 1- get all the possible expirable ads and there expirable times
				Set<String> set = expirableAdvertisingIds.keySet();
				Iterator<String> itr = set.iterator();
				long nextExpire = Long.MAX_VALUE;

				// 2 - For each ad & expirable times, decide wether the ad is still live or should be deleted
				ArrayList<String> expirableAdvertisingIdsListToRemove = new ArrayList<String>();
				// Ids are only collected here and removed in step 3, because removing from a
				// Hashtable while iterating its keySet makes the fail-fast iterator throw
				// ConcurrentModificationException.
				while (itr.hasNext()) {
					String id = itr.next();
					long adTime = expirableAdvertisingIds.get(id);
					// An ad whose expiry is equal to the time counts as expired.
					if (adTime <= time) {
						// 2 - a - Expired
						expirableAdvertisingIdsListToRemove.add(id);

						// Remove file from cache
						deleteCachedFullscreenAd(id);

					}
				}

				// 3 forget all ads that has expired because their files have been deleted
				Iterator<String> iterator = expirableAdvertisingIdsListToRemove.iterator();
				while (iterator.hasNext()) {
					String idToRemove = iterator.next();
					expirableAdvertisingIds.remove(idToRemove);
				}

				// 4 find the next nextExpire
				itr = set.iterator();
				while (itr.hasNext()) {

					String Id = itr.next();
					long adTime = expirableAdvertisingIds.get(Id);

					// If adTime < nextExpire then a new nextExpire is found
					if (adTime < nextExpire) {
						nextExpire = adTime;
					}
				}
				return nextExpire;
			}
		}
		return Long.MAX_VALUE;
	}
	/**
	 * @return the expirableAdvertisingIds
	 */
	public Hashtable<String, Long> getExpirableAdvertisingIds() {
		return expirableAdvertisingIds;
	}

	/**
	 * @param expirableAdvertisingIds to set
	 */
	public void setExpirableAdvertisingIds(Hashtable<String, Long> expirableAdvertisingIds) {
		this.expirableAdvertisingIds = expirableAdvertisingIds;
	}

	/**
	 * nextExpiringTime is left unchanged here. The next sweep recomputes it from the remaining
	 * timers.
	 */
	protected void deleteFileAndExpirableTimer(String subType, String file) {
		if (expirableAdvertisingIds != null) {
			expirableAdvertisingIds.remove(subType);
		}
		FileUtils.deleteFile(file);
	}

	/**
	 * saves the expirability of ads to a file which is converted as
	 * "adName;expiryTime" where expiry time is the timestamp in millisec elapsed since Epoch
	 * 
	 */
	protected void saveExpirableTimesToFile() {
		Set<String> set = expirableAdvertisingIds.keySet();
		Iterator<String> itr = set.iterator();
		StringBuilder builder = new StringBuilder();
		while (itr.hasNext()) {
			String Id = itr.next();
			builder.append((Id + ";" + expirableAdvertisingIds.get(Id) + System
					.getProperty("line.separator")));
		}
		if (builder.length() > 0) {
			try {
				FileUtils.createFile(EXPIRABLE_TIMES_FILENAME);
				FileUtils.writeBytesToFile(EXPIRABLE_TIMES_FILENAME, builder.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * imports the adnames and their expirability from a file
	 */
	public void initExpirableTimes() {
		// The file is loaded only into an empty table, so calling this again does not overwrite
		// timers that are already in memory.
		if (expirableAdvertisingIds.size() <= 0) {
			try {
				byte[] b = FileUtils.readBytesFromFile(EXPIRABLE_TIMES_FILENAME);
				Scanner scan = new Scanner(new String(b));
				while (scan.hasNextLine()) {
					final String line = scan.nextLine();
					final int indexOfSemiColumn = line.indexOf(";");
					// Each line is "id;millis"; for example, "home;5000" gives id "home" and value
					// 5000. A line whose value does not parse is skipped.
					String id = line.substring(0, indexOfSemiColumn);
					try {
						long value = Long.parseLong(line.substring(indexOfSemiColumn + 1));
						expirableAdvertisingIds.put(id, value);
						if (nextExpiringTime > value) {
							// Past expiries are kept too, which makes the first sweep after
							// startup delete them.
							nextExpiringTime = value;
						}
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
