package com.sylario.adinapps;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.sylario.adinapps.model.HttpService;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.SettingsManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * According to the user settings and the next advertisements to display, this class retrieves in background :<br>
 * - new settings<br>
 * - ads to be cached for the empty sponsoring and fullscreen subtypes<br>
 * - urls to be recorded in external server
 */
public class BackgroundManager {

	/** Once onPauseCalled is set to true, the bgThread will terminate itself very fast */
	private boolean onPauseCalled = false;

	/** Once onDestroyCalled is set to true, the bgThread will terminate itself very fast */
	private boolean onDestroyCalled = false;

	/** Relaunch the bg thread 2 minutes after the last bg thread run */
	public static final int RELAUNCH_INTERVAL = 2*60*1000;

	/** Represent the context owning the current background manager */
	private Context context;

	/** to save and get settings */
	private SettingsManager settingsManager;

	private Thread bgThread;

	/** Timer relaunching the bg thread after RELAUNCH_INTERVAL */
	private Timer relaunchTimer;

	private TimerTask relaunchTask;

	/** This is the main object in the lib */
	private Model dataLoader;
	private boolean needSettingsUpdate;
	/** true if a new run has been requested while actions were running */
	private boolean relaunchAfterActions;
	private String pushRecords;
	/** true if the pending empty subtypes must be kept when the run flags are cancelled */
	private boolean needNewAdInCache;
	/** Used for runAction() workflow purpose */
	private String nextEmptyFullScreenSubtype;
	/** Used for runAction() workflow purpose */
	private String nextEmptySponsoringSubtype;


	public BackgroundManager( Model dataLoader, Context context) {
		super();

		settingsManager = SettingsManager.getInstance();

		this.dataLoader = dataLoader;
		this.context = context;

	}

	protected void init() {
		startBGThread();
	}



	private void startBGThread() {
		try {
			if (!onPauseCalled && !onDestroyCalled) {
				
				// can we start a new thread
				if (bgThread != null && bgThread.isAlive()) {
					// define to relaunch after terminating all necessary tasks
					relaunchAfterActions = true;
				} else {
					bgThread = new Thread() {

						public void run() {
							try {
								Looper.prepare();
								dataLoader.initSubTypeIgnored();
								clearCacheDirectory();
								runNewActionsLoop();
							}catch (Exception e) {
								timerCancel();
								timerSetup();
							}
						}
					};
					bgThread.setDaemon(true);
					bgThread.setPriority(Thread.MAX_PRIORITY);

					bgThread.start();
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Delete old, unused temp files when SDK initialization
	 */
	protected void clearCacheDirectory() {
		File[] oldTempFiles = context.getCacheDir().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.contains("AdInApps_") && name.contains("video");
			}
		});

		for(int i = 0; i < oldTempFiles.length; i++) {
			Log.i("AdInApps", "This old file was deleted from cache directory : " + oldTempFiles[i].getName());
			oldTempFiles[i].delete();
		}
	}

	private void timerSetup() {
		try {

			/** Check if onPause and onDestroy are called before scheduling next run */
			if (!onPauseCalled && !onDestroyCalled) {

				relaunchTimer = new Timer();
				relaunchTask = new TimerTask() {
					public void run() {
						// a fired timer is dropped, so onResume sets up a new one if this run is skipped
						timerCancel();
						startBGThread();
					}
				};
				relaunchTimer.schedule(relaunchTask, RELAUNCH_INTERVAL);
			}

		} catch (Exception e) {
		}
	}

	private void timerCancel() {
		if (relaunchTimer != null) {
			try {
				relaunchTimer.cancel();
				relaunchTimer.purge();
				relaunchTimer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If no timer is scheduled, a run is in progress: run again after this one.<br>
	 * Else run a new time as soon as possible 
	 */
	protected void scheduleRun() {
		if (relaunchTimer == null) {
			relaunchAfterActions = true;
		} else {
			startBGThread();
		}
	}

	private void runNewActionsLoop() {

		// run a new loop, cancel any other timer if present
		timerCancel();

		// Is there a run action or a destroy ?
		if (!onPauseCalled && !onDestroyCalled) {

			dataLoader.handleExpiredAdvertising(context);

			// import settings if necessary
			needSettingsUpdate = settingsManager.getCurrentSettings() == null || settingsManager.needUpdate();

			if (settingsManager != null && settingsManager.getCurrentSettings() != null) {
				// find next cache to fill (2 : fullscreen, 1 : sponsoring)
				nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
				nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
			}

			// check for records to send
			if (dataLoader != null) {
				pushRecords = dataLoader.getUrl();
			}

			// run the actions
			runActionsPass();
		}
	}

	/**
	 * Defined for the run flags not concerned by a cache invalidation
	 */
	private void cancelRunFlags() {
		needSettingsUpdate = false;
		pushRecords = null;
		relaunchAfterActions = false;
		if (!needNewAdInCache) {
			nextEmptyFullScreenSubtype = null;
			nextEmptySponsoringSubtype = null;
		}
	}

	/**
	 * The sequence followed while running actions is :<br>
	 * 1. update settings if necessary<br>
	 * 2. cache sponsoring ads for subtypes missing in cache<br>
	 * 3. cache fullscreen ads for subtypes missing in cache<br> 
	 * 4. record impressions<br>
	 * 5. relaunch a new loop if requested<br>
	 * 6. reset timer<br>
	 * or stop immediately if onPause or onDestroy is called
	 */
	private void runActionsPass() {

		// does an interrupt occur ?
		if (onPauseCalled || onDestroyCalled || settingsManager == null) {
			cancelRunFlags();
		} else {

			// 1. update settings if necessary
			if (needSettingsUpdate) {

				boolean networkSettingsSuccess = dataLoader.retrieveSettings();

				if (settingsManager != null && settingsManager.getCurrentSettings() != null) {

					needSettingsUpdate = false;
					// need to update ad as integration could have been modified
					if (networkSettingsSuccess) {
						nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
						nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
					} else {
						// cancel the other run flags but keep the pending empty subtypes
						needNewAdInCache = true; 
						cancelRunFlags();
						needNewAdInCache = false;
					}

				} else {
					cancelRunFlags();
				}

				runActionsPass();
				return;
			}

			// 2. cache sponsoring ads to subtype for which ad is missing in cache
			if (nextEmptySponsoringSubtype != null) {

				if (cacheAdvert(1, nextEmptySponsoringSubtype)) {
					nextEmptySponsoringSubtype = nextEmptyCacheSubtype(1);
				} else {
					// stop processing for this call
					nextEmptySponsoringSubtype = null;
				}


				runActionsPass();
				return;
			}
			// 3. cache fullscreen ads to subtype for which ad is missing in cache
			else if (nextEmptyFullScreenSubtype != null) {

				if (cacheAdvert(2, nextEmptyFullScreenSubtype)) {
					nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
				} else {
					if (settingsManager != null && settingsManager.getCurrentSettings() != null) {
						// add to avoid loop
						dataLoader.addSubTypeToIgnoredList(2,
								nextEmptyFullScreenSubtype);
						// need to search another subtype
						nextEmptyFullScreenSubtype = nextEmptyCacheSubtype(2);
					} else { 
						// stop processing for this call
						nextEmptyFullScreenSubtype = null;
					}
				}


				runActionsPass();
				return;
			} 
				
			else if (pushRecords != null) {
				// 4. record impressions
				pushRecords = null;
				if (recordImpressions()) {
					pushRecords = dataLoader.getUrl();
				}

				runActionsPass();
				return;
			}
			else if (relaunchAfterActions) {
				relaunchAfterActions = false;
				// recursive call of run, so return
				runNewActionsLoop();
				return;
			}
			// everything finished or all deferred jobs done
			else if (relaunchTimer == null) {
				try {
					timerSetup();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}




	/**
	 * Retrieve next ad subtype to be cached for type
	 * 
	 * @param type
	 * @return null if already cached, a new subtype to cache else
	 */
	private String nextEmptyCacheSubtype(int type) {
		if (!onPauseCalled && !onDestroyCalled) {
			return dataLoader.getNextEmptyCacheSubtype(type);
		}
		return null; 
	}

	/**
	 * Cache an advertising of the given type and subtype
	 * 
	 * @param type
	 * @param subType
	 * @return true if success
	 */
	private boolean cacheAdvert(int type, String subType) {

		boolean result = false;
		try {

			if (!onPauseCalled && !onDestroyCalled) {
				result = dataLoader.cacheAdvertising(context, type, subType);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * @return true if the next record has been posted
	 */
	private boolean recordImpressions() {

		boolean recorded = false;
		if (!onPauseCalled && !onDestroyCalled) {
			try {
				String cbUrl = dataLoader.getUrl();

				if (cbUrl != null && !cbUrl.equals("null")) {
					boolean responseCode = HttpService.getCallBackUrlRequest(cbUrl);

					if (responseCode) {
						dataLoader.removeURL(cbUrl);
						recorded = true;
					}
				}
			} catch (Exception e) {

			}
		}

		return recorded;
	}

	/** 
	 * Delete all expired advertising of the model.
	 *
	 * @param context	Activity's context
	 */
	private void deleteExpiredFullscreenAdvertising(Context context) {
		if(dataLoader != null) {
			dataLoader.handleExpiredAdvertising(context);
		}
	}


	public HashMap<String, ArrayList<String>> getIdTagAndTypeMapForCurrentSettings() {
		if (settingsManager != null && settingsManager.getCurrentSettings() != null) {
			return settingsManager.getCurrentSettings().getIdTagAndTypeMap();
		}
		return null;
	}

	protected void onResume() {
		try {
			onPauseCalled = false;
			if (relaunchTimer == null) {
				timerSetup();
			}
		} catch (Exception e) {
		}
	}

	protected void onPause() {
		onPauseCalled = true;
	}

	protected void onDestroy() {
		timerCancel();

		onDestroyCalled = true;

		settingsManager = null;
		dataLoader = null;
	}

}
