package com.telsavel.android.viamichelinmobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.viamichelinmobile.network.business.AdInMapConf;
import com.telsavel.android.viamichelinmobile.network.request.AdInMapConfRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads the ad in map configuration and its images
  */
public class AdInMapService extends Service implements Handler.Callback {

	private static final String MDPI = "mdpi";
	private static final String HDPI = "hdpi";
	private static final String XHDPI = "xhdpi";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final int MS_PER_DAY = 86400000;

	public static final int MESSAGE_CONF_DOWNLOAD_FINISH = 0;
	public static final int MESSAGE_CONF_DOWNLOAD_ERROR = 1;
	public static final int MESSAGE_CONF_DOWNLOAD_CANCEL = 2;
	public static final int MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH = 3;
	public static final int MESSAGE_IMAGE_DEFAULT_DOWNLOAD_ERROR = 5;
	public static final int MESSAGE_IMAGE_DEFAULT_DOWNLOAD_CANCEL = 4;
	public static final int MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH = 6;
	public static final int MESSAGE_IMAGE_SELECTED_DOWNLOAD_ERROR = 8;
	public static final int MESSAGE_IMAGE_SELECTED_DOWNLOAD_CANCEL = 7;
	public static final int MESSAGE_POI_ICON_DOWNLOAD_FINISH = 9;
	public static final int MESSAGE_POI_ICON_DOWNLOAD_ERROR = 11;
	public static final int MESSAGE_POI_ICON_DOWNLOAD_CANCEL = 10;

	public static final String AD_IN_MAP_PREFS = "AD_IN_MAP_PREFS";
	private static final String AD_IN_MAP_LAST_UPDATE = "AD_IN_MAP_LAST_UPDATE";
	public static final String AD_IN_MAP_LANG_KEY = "AD_IN_MAP_LANG_KEY";
	public static final String DATABASE_ID_PREF_KEY = "DATABASE_ID_PREF_KEY";
	public static final String AD_IN_MAP_MESSAGE_PREF_KEY = "AD_IN_MAP_MESSAGE_PREF_KEY";

	public static final String POI_ICON_NAME = "ad_in_map_icon.png";
	public static final String BTN_SELECTED_STATE_NAME = "ad_in_map_selected_3_5.9.png";
	public static final String BTN_DEFAULT_STATE_NAME = "ad_in_map_default_3_5.9.png";

	public static final String KEY_PUB_VALUES = "pub_values";
	public static final String KEY_IMAGE_SUCCESS = "pub_image_success";
	public static final String AD_IN_MAP_DOWNLOADED = "com.telsavel.android.viamichelinmobile.service.AD_IN_MAP_DOWNLOADED";

	private Handler localHandler;
	private AdInMapConfRequest request;
	private AdInMapConf selectedConf;

	// local states
	private static boolean isServiceLaunched = false;

	/**
	 * Static, so these flags are shared by every instance in the process. isDLOk is set only when
	 * the last image has been saved, and cleared when the chain ends.
	 */
	private static boolean isDLOk = false;

	/**
	 * Cache for getPoiDataBaseId. An empty value makes it read preferences again on each call.
	 */
	private static String poiDataBaseId = "";

	/**
	 * In case of download error
	 */
	private void resetData() {
		SharedPreferences sp = this.getSharedPreferences(
				AdInMapService.AD_IN_MAP_PREFS,
				MODE_PRIVATE);

		// clear() also removes AD_IN_MAP_LAST_UPDATE, so shouldDownloadConf returns true on the
		// next check.
		sp.edit().clear().commit();

		removeIconFromStorage(BTN_DEFAULT_STATE_NAME);
		removeIconFromStorage(BTN_SELECTED_STATE_NAME);
		removeIconFromStorage(POI_ICON_NAME);

	}

	public void downloadEnded() {
		// Conf and images are persisted only after the whole chain succeeded. Writing the
		// timestamp here stops further downloads for 24 hours.
		if (selectedConf.isConfOk() && isDLOk) {

			SharedPreferences sp = getSharedPreferences(AD_IN_MAP_PREFS,
					MODE_PRIVATE);

			// Clears the cache so getPoiDataBaseId re-reads the new id from preferences.
			poiDataBaseId = "";

			sp.edit()
					.putLong(AD_IN_MAP_LAST_UPDATE, new Date().getTime())
					.putString(DATABASE_ID_PREF_KEY,
							selectedConf.getDataPoiId())
					.putString(AD_IN_MAP_MESSAGE_PREF_KEY,
							selectedConf.getPoiDescription())
					.putString(AD_IN_MAP_LANG_KEY,
							Locale.getDefault().getLanguage()).commit();

			// broadcast new Ad In Map data available

			Intent broadcastIntent = new Intent();
			broadcastIntent
					.setAction(AdInMapService.AD_IN_MAP_DOWNLOADED);
			broadcastIntent.putExtra(DATABASE_ID_PREF_KEY,
					selectedConf.getDataPoiId());
			broadcastIntent.putExtra(AD_IN_MAP_MESSAGE_PREF_KEY,
					selectedConf.getPoiDescription());
			// Local broadcast, so only receivers inside this app process get the new id and
			// message.
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
		}

		// Reset before stopping so that the next onStartCommand can start a new chain.
		isServiceLaunched = false;
		isDLOk = false;
		stopSelf();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system restart the service. A start while a chain runs is only
		// logged.
		if (!isServiceLaunched) {
			Log.d(AdInMapService.class.getSimpleName(), "Starting service");
			localHandler = new Handler(this);
			triggerConfDownload();

		} else {
			Log.d(AdInMapService.class.getSimpleName(),
					"Service is already running");
		}

		return START_STICKY;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Download chain: conf, then default button, then selected button, then POI icon, then
		// downloadEnded. Each step starts only when the previous one posts its FINISH code.
		switch (msg.what) {
		case MESSAGE_CONF_DOWNLOAD_FINISH:
			triggerImageDownload(BTN_DEFAULT_STATE_NAME,
					MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH);
			break;
		case MESSAGE_IMAGE_DEFAULT_DOWNLOAD_FINISH:
			triggerImageDownload(BTN_SELECTED_STATE_NAME,
					MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH);
			break;

		case MESSAGE_IMAGE_SELECTED_DOWNLOAD_FINISH:
			triggerImageDownload(POI_ICON_NAME, MESSAGE_POI_ICON_DOWNLOAD_FINISH);
			break;

		case MESSAGE_POI_ICON_DOWNLOAD_FINISH:
			isDLOk = true;
			downloadEnded();
			break;
		default:
			// Every code other than the four FINISH codes counts as failure: all stored ad data
			// and all three images are wiped, and the service stops so a later start can run.
			resetData();
			isServiceLaunched = false;
			stopSelf();
			break;
		}

		// Returning false lets Handler.handleMessage run as well, which does nothing for a plain
		// Handler built with a callback.
		return false;
	}

	/**
	 * @param iconUrl base url, up to the density directory
	 * @param imageName filename
	 * @param targetScreenDensity directory selected among hdpi, xhdpi or mdpi
	 */
	public static String buildImageResourcePath(final String iconUrl, final String imageName, final String targetScreenDensity) {
		// No separator is added before the density, so iconUrl must end with "/". Example:
		// "icons/" + "hdpi" + "/" + "ad_in_map_icon.png" gives "icons/hdpi/ad_in_map_icon.png".
		final StringBuilder imageUrl = new StringBuilder(iconUrl);
		imageUrl.append(targetScreenDensity);
		imageUrl.append("/");
		imageUrl.append(imageName);
		return imageUrl.toString();
	}

	/**
	 * Check if the last download is at least one day old and if
	 * the language is valid.
	 * 
	 * @return boolean new conf availability
	 *         true if no last download
	 *         true if is an old date
	 *         true if different language
	 */
	public static boolean shouldDownloadConf(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AD_IN_MAP_PREFS,
				MODE_PRIVATE);

		// Date(0).getTime() is 0. A stored 0 is treated as "never downloaded".
		long firstJanuaryNineteenSeventy = new Date(0).getTime();

		long lastUpdate = sp.getLong(AD_IN_MAP_LAST_UPDATE,
				firstJanuaryNineteenSeventy);

		String confLanguage = sp.getString(AD_IN_MAP_LANG_KEY, "");

		// Example: a last update 23 h ago gives 82,800,000 < 86,400,000, so no download unless the
		// language differs. If the clock moves back, the difference is negative and only a
		// language change triggers a download.
		return lastUpdate == firstJanuaryNineteenSeventy
				|| new Date().getTime() - lastUpdate >= MS_PER_DAY
				|| !confLanguage.equals(Locale.getDefault().getLanguage());
	}

	/**
	 * @return the stored bitmap as nine patch drawable, or as bitmap drawable
	 *         if it has no nine patch chunk.
	 */
	private static Drawable readIconFromStorage(Context context,
			String iconName) {
		// Returns null when the file is missing or cannot be decoded. Errors are only logged.
		Drawable ninePathDrawable = null;

		Bitmap bitmap = null;

		try {
			final FileInputStream fis = context
					.openFileInput(iconName);

			bitmap = BitmapFactory.decodeStream(fis);

			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			// The chunk is non-null only when the stored PNG carries compiled nine-patch data.
			// Otherwise the image is drawn as a plain, stretched bitmap.
			final byte[] chunk = bitmap.getNinePatchChunk();

			if (chunk == null) {
				ninePathDrawable = new BitmapDrawable(context
						.getResources(), bitmap);
			} else {
				ninePathDrawable = new NinePatchDrawable(
						context.getResources(), bitmap, chunk,
						new Rect(), null);
			}

		}
		return ninePathDrawable;
	}

	public static String getPoiDataBaseId(final Context context) {
		if (poiDataBaseId.equals("")) {
			SharedPreferences sp = context.getSharedPreferences(
					AD_IN_MAP_PREFS,
					MODE_PRIVATE);
			poiDataBaseId = sp.getString(
					DATABASE_ID_PREF_KEY, "");
		}
		return poiDataBaseId;
	}

	public static String getAdInMapMsgDsc(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AD_IN_MAP_PREFS,
				MODE_PRIVATE);

		return sp.getString(AD_IN_MAP_MESSAGE_PREF_KEY, "");
	}

	/**
	 * @return true if the locale language is equal to the downloaded one.
	 */
	public static boolean isAdInMapForCurrentLanguage(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AD_IN_MAP_PREFS,
				MODE_PRIVATE);

		String confLanguage = sp.getString(AD_IN_MAP_LANG_KEY, "");

		return confLanguage.equals(Locale.getDefault().getLanguage());
	}

	public static Drawable getNinePatchIcon(final Context context) {
		return readIconFromStorage(context, POI_ICON_NAME);
	}

	public static Drawable getNinePatchBtnSelected(final Context context) {
		return readIconFromStorage(context, BTN_SELECTED_STATE_NAME);
	}

	public static Drawable getNinePatchBtnDefault(final Context context) {
		return readIconFromStorage(context, BTN_DEFAULT_STATE_NAME);
	}

	private boolean saveIconOnStorage(final String iconName, final byte[] icon) {
		// save it to local storage
		boolean saved = false;
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name. A failed write returns false.
			fos = openFileOutput(iconName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fos != null) {
			try {
				fos.write(icon);
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fos.close();
			} catch (IOException e) {
				saved = false;
				e.printStackTrace();
			}
		}
		return saved;
	}

	private void removeIconFromStorage(final String iconName) {
		deleteFile(iconName);
	}

	/**
	 * 
	 * @param imageName
	 *            file name of the image to download
	 * @param nextState
	 *            message sent once the image is saved
	 */
	private void triggerImageDownload(final String imageName,
			final int nextState) {
		// Checked again before every image. The timestamp is written only in downloadEnded, so
		// during a normal chain this stays true; if it is false, the chain ends without saving.
		if (isServiceLaunched && shouldDownloadConf(this)) {
			final float screenDensity = getResources().getDisplayMetrics().density;
			final String targetScreenDensity = getTargetScreenDensity(
					selectedConf, screenDensity);

			final String imageRemotePath = buildImageResourcePath(
					selectedConf.getIconUrl(), imageName, targetScreenDensity);

			final VMAsyncTask<Object, Object> asyncTask = new VMAsyncTask<>(
					new VMAsyncTask.OnPostExecuteListener() {
						@Override
						public void onPostExecute(byte[] result) {
							// A null result or a failed write counts as failure: the partial image is deleted and
							// downloadEnded runs, which only saves when isDLOk is set.
							if (result != null && saveIconOnStorage(imageName, result)) {
								localHandler
										.sendEmptyMessage(nextState);
							} else {
								removeIconFromStorage(imageName);
								downloadEnded();
							}
						}

					},
					imageRemotePath);

			asyncTask
					.execute(new Object());
		} else {
			downloadEnded();
		}
	}

	private String getTargetScreenDensity(AdInMapConf conf,
			float screenDensity) {
		String iconToDownload;
		// get device density and select the best icon to download
		if (screenDensity < 1.25) {
			iconToDownload = MDPI;
		} else if (screenDensity < 1.75) {
			iconToDownload = HDPI;
		} else {
			iconToDownload = XHDPI;
		}
		return iconToDownload;
	}

	private void triggerConfDownload() {
		try {

			// The flag is set before the request starts, so a second start while the request runs
			// does not begin a second chain.
			if (!isServiceLaunched) {
				isServiceLaunched = true;
				request = new AdInMapConfRequest();

				request.executeAsynchronously(new APIRequest.APIRequestHandler<AdInMapConf>() {

					@Override
					public void onCancel(APIRequest<AdInMapConf> request) {
						localHandler
								.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_CANCEL);
					}

					@Override
					public void onError(APIRequest<AdInMapConf> request, Exception error) {
						localHandler.sendEmptyMessage(
								MESSAGE_CONF_DOWNLOAD_ERROR);
					}

					@Override
					public void onFinish(APIRequest<AdInMapConf> request,
							AdInMapConf conf) {
						selectedConf = conf;

						if (conf.isConfOk()) {
							localHandler
									.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_FINISH);
						} else {
							// A conf that is not OK goes through the failure path and wipes
							// previously stored data.
							localHandler
									.sendEmptyMessage(MESSAGE_CONF_DOWNLOAD_CANCEL);
						}

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
