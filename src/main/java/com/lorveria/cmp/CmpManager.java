/*
 * Runs the consent (CMP) flow: it fetches consent configuration from the server, decides whether
 * the consent screen should appear, shows it through CmpManager2, stores the user's choices
 * locally and posts them back. requestCmp sends the request, and its reply reaches
 * handleCmpResponse, which updates cmpConfig and the stored consents, then calls startCmp with
 * atLaunch when the context is an Activity. startCmp asks shouldDisplayCmp for a verdict; on yes,
 * displayCmp registers callbacks that save through saveCmpConsents or saveCmpConsentsSilently, and
 * both end in scheduleSendCmpData, which runs sendCmpData on the delayed task. cmpConfig may be
 * null, pendingOnDemand carries an onDemand request across calls, and useConsentPageId is written
 * when a send is scheduled and read when it runs.
 */
package com.lorveria.cmp;

import android.app.Activity;
import android.content.Context;

import com.lorveria.LorveRia;
import com.lorveria.cmp.model.CmpConfig;
import com.lorveria.cmp.model.CmpStateStore;
import com.lorveria.cmp.view.CmpManager2;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkSettings;
import com.lorveria.helper.ConsentsHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.time.TimeMaster;
import com.lorveria.iab.ConsentManager;
import com.lorveria.metadata.ErrorReport;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.network.ApiManager;
import com.lorveria.network.DelayedTask;
import com.lorveria.network.interfaces.ContextCallback;
import com.lorveria.toolbox.iab.SPTDecodedConsentString;
import com.lorveria.toolbox.implementations.IabConsentsImpl;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lorveria.helper.LogManager.Level.DEBUG;
import static com.lorveria.helper.LogManager.Level.ERROR;
import static com.lorveria.helper.LogManager.Level.INFO;
import static com.lorveria.helper.LogManager.Level.VERBOSE;

public class CmpManager {
	
	//region: Variables ===========================================================================
	
	public LorveRia.CMPEventsHandler cmpEventsHandler;
	/**
	 * Gets onCompletion when a non-settings start ends without showing the screen or the
	 * configuration fetch fails, and onConsentsUpdated when the user acts on the screen.
	 */
	private final CmpCallback completionListener;
	/**
	 * Written by scheduleSendCmpData and read later by sendCmpData inside the delayed task, so a
	 * second schedule before the task runs replaces the value the first one set.
	 */
	private boolean useConsentPageId = false;
	/**
	 * Built with a 5000 ms delay, but scheduleSendCmpData sets 5 ms before every schedule, so the
	 * sends this class makes run after 5 ms.
	 */
	private final DelayedTask delayedExecutor = new DelayedTask(5000L);
	private final ApiManager networkClient;

	public final ConsentsManager consentsManager;
	public CmpConfig cmpConfig;

	/**
	 * Set when an onDemand start arrives while cmpConfig is null; the next startCmp call is then
	 * upgraded to onDemand, and a failed configuration fetch clears it.
	 */
	private boolean pendingOnDemand = false;
	public final CmpStateStore cmpStorage;

	//endregion



	//region: Constructor STARTER =================================================================

	public CmpManager(CmpConfig config, CmpStateStore cmpStateStore, ConsentsManager consentManager, ApiManager networkClient, CmpCallback callback) {
		super();
		LogManager.logInternal("CmpManager", "CmpManager init", DEBUG);
		this.consentsManager = consentManager;
		this.cmpConfig = config;
		this.cmpStorage = cmpStateStore;
		this.networkClient = networkClient;
		this.completionListener = callback;
	}

	/**
	 * Returns the last-updated time in milliseconds of the decoded IAB consent string, or 0 when
	 * there is no string or no date; isCmpExpired reads 0 as not expired.
	 */
	private long getLastConsentUpdate(Context context) {
		SPTDecodedConsentString consentString = new IabConsentsImpl().getDecodedConsentString(context);
		return consentString == null ? 0 : (consentString.getLastUpdated() == null ? 0 : consentString.getLastUpdated().getTime());
	}

	//endregion



	//region: Get CMP STARTER ==================================================================

	// Get remote consents configuration
	public void requestCmp(Context context, ApiManager networkClient) {

		// Stops early with no context, with CMP disabled in the SDK settings, or when
		// CmpManagerUtils decides no fetch is due.
		if ((context == null) || (!SdkSettings.isCmpEnabled(context)) || !CmpManagerUtils.INSTANCE.shouldGetCmp(context)) return;

		LogManager.logInternal("CmpManager", "getCmpApi", DEBUG);

		// Null when there is no configuration; sendCmpData uses an empty string instead in its own
		// request.
		String consentPageId = cmpConfig != null ? cmpConfig.getConsentPageId() : null;
		JSONObject map = cmpStorage.getConsentList();

		JSONObject cmpParams = CmpRequestsBuilder.buildCmpParams(context, consentsManager.getIabStore(), consentPageId, map);

		// The reply goes to the callback from createNetworkCallback, so success leads to
		// handleCmpResponse and failure to onErrorReport.
		networkClient.postConsent(context, cmpParams, createNetworkCallback());
	}

	/**
	 * Counts a launch only after consent has been asked once; isRetryCmpConditionMet compares this
	 * count with minLaunches, and saveCmpConsentsSilently resets it to 0.
	 */
	public void processPendingCmp() {

		if (cmpStorage.isConsentsRequested()) {
			cmpStorage.getAndIncrementNbLaunches();
		}
	}

	// Prepare and send local store consents to the server
	private void sendCmpData(Context context) {

		if (context == null) return;
		if (cmpConfig == null) return;

		ConsentManager consentManager = consentsManager.getIabStore();

		// The page id goes into the body only for sends that come from settings; the
		// consentPageIds array below always holds the configured id.
		String consentPageId = useConsentPageId ? cmpConfig.getConsentPageId() : "";
		JSONObject values = CmpRequestsBuilder.buildPostConsentsParams(context, consentManager, cmpStorage, consentPageId);

		if (values == null) {
			LogManager.logInternal("CmpManager", "Couldn't properly create JSON to store cmp data on the server", DEBUG);
			return;
		}

		String[] consentPageIds = {cmpConfig.getConsentPageId()};
		// Stored before the request is made, so it records when a post was attempted, whatever the
		// outcome.
		CmpManagerStore.INSTANCE.setLastPostConsentsTime(context, System.currentTimeMillis());
		// The failed-post date is updated with true only when data comes back; start and error
		// both pass false.
		networkClient.postConsents(context, values, consentPageIds, useConsentPageId, new ContextCallback() {

			@Override
			public void onStarted(Context context) {
				cmpStorage.updateFailedPostConsentsDate(false);
			}

			@Override
			public void onData(Context context, JSONObject result) {
				cmpStorage.updateFailedPostConsentsDate(true);
			}

			@Override
			public void onErrorReport(Context context, ErrorReport error) {
				cmpStorage.updateFailedPostConsentsDate(false);
			}
		});
	}

	//endregion



	//region: Display CMP OPERATIONS ==========================================================

	// Starts CMP if conditions are met
	// use: CmpManager.shouldDisplayCmp
	public boolean startCmp(Activity activity, CmpDisplayType displayType) {

		// Example: onDemand with a null config parks the request and returns false; a later
		// atLaunch call, such as the one from handleCmpResponse, skips this branch and is turned
		// into onDemand.
		if (cmpConfig == null && displayType == CmpDisplayType.onDemand) {
			LogManager.logInternal("CmpManager", "StartCmp was called but we're waiting for Server consent config", DEBUG);
			pendingOnDemand = true;
			return false;
		} else if (pendingOnDemand) {
			displayType = CmpDisplayType.onDemand;
			pendingOnDemand = false;
		}

		// A true verdict shows the screen at once; the name reflects the caller's view, and no
		// queue is kept here.
		boolean addedToQueue = shouldDisplayCmp(activity, displayType);

		if (addedToQueue) {
			displayCmp(activity, displayType);
		} else {
			// A settings request that is refused notifies neither the events handler nor the
			// completion listener.
			if (displayType != CmpDisplayType.settings) {
				if (cmpEventsHandler != null) {
					cmpEventsHandler.onCMPCompletion(false, null);
				}
				completionListener.onCompletion(activity);
			}
		}

		return addedToQueue;
	}

	// Schedules sending CMP data to the server
	// use: delayedExecutor.schedule
	// on: saveCmpConsents, saveCmpConsentsSilently
	public void scheduleSendCmpData(Context context, boolean fromSettings){
		// Each call resets the delay to 5 ms, then queues a send that reads useConsentPageId only
		// when it runs.
		useConsentPageId = fromSettings;
		delayedExecutor.setDelayMillis(5L);
		Runnable sendCmpDataTask = () -> sendCmpData(context);
		delayedExecutor.schedule(sendCmpDataTask);
	}

	// Migration of legacy consent string
	public void migrateCmp(Context context, CmpStateStore cmpStore, JSONObject legacyVendors, JSONObject legacyPurposes){

		final String oldConsentsList = cmpStore.getConsentListString();
		LogManager.logInternal("CMP Migration", "********* Migrate Cmp *************", INFO);
		LogManager.logInternal("CMP Migration", " - Consent list existing -> return", INFO);
		// Migration runs only while no consent list is stored, so a device that already holds a
		// list keeps it unchanged.
		if (oldConsentsList != null && !oldConsentsList.isEmpty()) return;

		LogManager.logInternal("CMP Migration", oldConsentsList, VERBOSE);

		LogManager.logInternal("CMP Migration", "Previous purpose", INFO);
		LogManager.logInternal("CMP Migration", legacyPurposes != null ? legacyPurposes.toString() : " -- No --", INFO);
		LogManager.logInternal("CMP Migration", "Previous vendors", INFO);
		LogManager.logInternal("CMP Migration", legacyVendors != null ? legacyVendors.toString() : " -- No --", INFO);

		// With at least one legacy object, the vendors and purposes are merged into one list and
		// written as the new consent list after the consent storage update.
		if (legacyVendors != null || legacyPurposes != null) {
			JSONObject mergedConsents = ConsentsHelper.mergeConsents(legacyVendors, legacyPurposes);
			consentsManager.updateConsentStorage(context);
			cmpStore.setConsentListString(mergedConsents.toString());
		}
	}

	//endregion



	//region: Networking Callbacks (Server Consents) ===============================================

	// Updates consents values from server response to the local store
	// use: CmpStateStore.setConsentListString,  consentsManager.saveConsentString
	private void updateConsentsFromResponse(Context context, JSONObject response) {
		// Values read before a JSONException are kept and the rest stay null, and the consent list
		// is written even when it is null.
		String newConsentList = null;
		String iabConsentData = null;
		try {
			iabConsentData = response.has("iab_consent_string") ? response.getString("iab_consent_string") : null;
			JSONObject jsonResponse = response.has("consents_list") ? response.getJSONObject("consents_list") : null;
			newConsentList = jsonResponse != null ? jsonResponse.toString() : null;
		} catch (JSONException e) {
			LogManager.logInternal("CmpManager", "Could not updateConsentsFromGetCmpResponse: " + e, ERROR);
		}
		cmpStorage.setConsentListString(newConsentList);
		// A locked consent string on the configuration stops the server value from replacing the
		// stored IAB string; with no configuration it is always saved.
		if (cmpConfig == null || !cmpConfig.getConsentStringLocked()) {
			consentsManager.saveConsentString(iabConsentData, context);
		}
		CmpManagerStore.storeCmpConsents(context, newConsentList, consentsManager);
	}

	private ContextCallback createNetworkCallback() {
		return new ContextCallback() {

			@Override
			public void onStarted(Context context) {
				// A start event goes down the error path: it records the attempt date, reports
				// failure, calls onCompletion and clears pendingOnDemand.
				onErrorReport(context, null);
			}

			@Override
			public void onData(Context context, JSONObject response) {
				handleCmpResponse(context, response);
			}

			@Override
			public void onErrorReport(Context context, ErrorReport error) {
				CmpManagerStore.INSTANCE.setLastGetCmpAttemptDate(context, TimeMaster.Companion.getCurrentTime(context));
				if (cmpEventsHandler != null) {
					cmpEventsHandler.onCMPCompletion(false, new Error("[LorveRia] Cannot receive Cmp Configuration"));
				}
				completionListener.onCompletion(context);
				pendingOnDemand = false;
			}
		};
	}

	private void handleCmpResponse(Context context, JSONObject response) {
		// The success date is written even for an empty reply; an empty reply skips the
		// configuration and consent updates, but display is still tried.
		CmpManagerStore.INSTANCE.setLastGetCmpSuccessDate(context, TimeMaster.Companion.getCurrentTime(context));
		if (response.length() > 0) {
			if (cmpConfig != null) {
				cmpConfig.updateFromJSON(response);
			}
			updateConsentsFromResponse(context, response);
			consentsManager.setSelnovanConsent(context, ConsentsManager.hasGeoDataConsent(context));
		}
		// Display needs an Activity, so a reply delivered with a plain Context stores data without
		// showing anything.
		if(context instanceof Activity){
			startCmp((Activity) context, CmpDisplayType.atLaunch);
		}
	}

	//endregion



	//region: Open/Display CMP logic ===============================================================

	// Checks if a condition for display is met
	// use: SdkSettings.getCmpMode, checkConsentPageIdChanged, isRetryCmpConditionMet
	// on: startCmp + handle startCmp return
	private boolean shouldDisplayCmp(Activity activityContext, CmpDisplayType displayType) {
		Context context = activityContext;
		LogManager.logInternal("CmpManager", " -> For display type : " + displayType.stringRepresentation(), DEBUG);

		// True once saveCmpConsents has stamped an update date, meaning the user has answered at
		// least once.
		boolean consentSentToServer = consentsManager.consentState.hasUpdateDate();
		// CONDITIONS FOR ACTIVITY DISPLAY
		// no => SDK not active or consent not enabled
		if (!DeviceDataManager.isActive(context)) {
			LogManager.logInternal("CmpManager", "- NOT SDK enabled => FALSE", DEBUG);
			return false;
		}
		// no => not a CMP/Service registered
		if (!SdkSettings.isCmpEnabled(context)) {
			LogManager.logInternal("CmpManager", "- NOT Is CMP => FALSE", DEBUG);
			return false;
		}
		// no => Consent Config from server doesn t have the content needed
		if (cmpConfig != null && !cmpConfig.checkConsentConfigContentOk()) {
			LogManager.logInternal("CmpManager", "- isConsentConfigContent not OK => FALSE ", DEBUG);
			return false;
		}
		// no => Already displayed
		if (CmpManager2.getInstance2().isCmpActive()) {
			LogManager.logInternal("CmpManager", "- CMP already displaying => FALSE", DEBUG);
			return false;
		}
		// yes => CMP expired
		if (isCmpExpired(context)) {
			LogManager.logInternal("CmpManager", "- CMP expired => TRUE", DEBUG);
			return true;
		}
		// no => User explicitly launches CMP but we're set for Launch
		if (displayType == CmpDisplayType.onDemand &&
			((SdkSettings.getCmpMode(context) != LorveRia.CmpMode.onDemand) || (consentSentToServer && !cmpConfig.getShouldAskConsent()))
		) {
			LogManager.logInternal("CmpManager", "- Demand CMP but not mode onDemand => FALSE", DEBUG);
			return false;
		}
		// no => Automatically at launch but should specifically be asked onDemand
		if (displayType == CmpDisplayType.atLaunch && (SdkSettings.getCmpMode(context) != LorveRia.CmpMode.atLaunch) && !consentSentToServer) {
			LogManager.logInternal("CmpManager", "- at launch but not mode atLaunch && no retry since no consents yet => FALSE", DEBUG);
			return false;
		}
		// yes => CMP should be displayed if needed
		if (!consentSentToServer) {
			LogManager.logInternal("CmpManager", "- Consent not set => TRUE ", DEBUG);
			return true;
		}
		// yes => User clicks settings button
		if (displayType == CmpDisplayType.settings) {
			LogManager.logInternal("CmpManager", "- settings => TRUE", DEBUG);
			return true;
		}

		// Only when consents sent
		// The ConsentPageId did not change : no need to ask cmp again
		if (!CmpManagerUtils.checkConsentPageIdChanged(cmpConfig, cmpStorage)) {
			LogManager.logInternal("CmpManager", "- The ConsentPageId did not change => FALSE ", DEBUG);
			return false;
		}
		// no => CMP shouldn't be asked again since it was asked once and Retry Condition not fulfilled
		if (cmpStorage.isConsentsRequested() && !isRetryCmpConditionMet(activityContext.getApplication())) {
			LogManager.logInternal("CmpManager", "- Consent already asked && Retry CMP not fulfilled => FALSE ", DEBUG);
			return false;
		}
		// no => NOT shouldAskConsent
		if (!cmpConfig.getShouldAskConsent()) {
			LogManager.logInternal("CmpManager", "- NOT shouldAskConsent => FALSE ", DEBUG);
			return false;
		}

		// yes => Strange case show again
		return true;
	}

	// Checks if there are retry requirements were fulfilled
	// on: shouldDisplayCmp for retry purposes
	private boolean isRetryCmpConditionMet(Context context) {
		LogManager.logInternal("CmpManager","- Check Retry CMP Conditions ", DEBUG);

		// With no update date the delay is 0, and since the day test uses a strict greater-than,
		// only the launch count can satisfy the retry.
		long consentWaitingDelay = consentsManager.consentState.getUpdateDate() != null ? (TimeMaster.Companion.getCurrentTime(context) - consentsManager.consentState.getUpdateDate()) : 0;

		if (cmpConfig == null) return false;

		long minDaysToWaitInMs = TimeUnit.DAYS.toMillis(cmpConfig.getMinDays());

		// Example: minLaunches 3 with 3 launches counted gives true; minDays 7 means more than
		// 604,800,000 ms must pass.
		boolean isOverLaunchesThreshold = cmpStorage.getNbLaunchesSinceLastRequest() >= cmpConfig.getMinLaunches();
		boolean isOverDaysThreshold = consentWaitingDelay > minDaysToWaitInMs;

		LogManager.logInternal("CmpManager", "- isOverLaunchesThreshold: " + isOverLaunchesThreshold + " (" + cmpStorage.getNbLaunchesSinceLastRequest() + " / " + cmpConfig.getMinLaunches() + ")", DEBUG);
		// Both durations are shown in whole hours by dividing by 3,600,000 ms.
		LogManager.logInternal("CmpManager", "- isOverDaysThreshold: " + isOverDaysThreshold + " (" + consentWaitingDelay / (60 * 60 * 1000) + "h / " + minDaysToWaitInMs / (60 * 60 * 1000) + "h)", DEBUG);

		return isOverLaunchesThreshold || isOverDaysThreshold;
	}

	// Checks if consent expiration date has passed
	// on: shouldDisplayCmp
	private boolean isCmpExpired(Context context) {
		long lastConsentDate = getLastConsentUpdate(context);
		// No decoded date means there is nothing to expire.
		if (lastConsentDate == 0) return false;
		long today = System.currentTimeMillis();
		int durationDays = RemoteParams.RemoteParamsHolder.getInstance(context).getCmpTimingParams().getValidityDays();
		long difference = today - lastConsentDate;
		// Example: validityDays 30 and a consent 31 days old gives true; exactly 30 days gives
		// false. The wall clock is used here, not TimeMaster.
		return difference > TimeUnit.DAYS.toMillis(durationDays); // yes if more than X days
	}

	// Displays CMP view
	// use: CmpManager2
	// on: startCmp()
	private void displayCmp(Context context, CmpDisplayType displayType) {
		boolean fromSettings = (displayType == CmpDisplayType.settings);

		// Marked before the view starts, so the retry rules treat consent as asked even if the
		// user never answers.
		cmpStorage.markConsentRequested();

		CmpManager2.getInstance2().start(context, fromSettings, cmpStorage.getConsentListString(), cmpConfig, cmpEventsHandler);
		// Callbacks are attached after start; the user's choice goes to saveCmpConsents, and an
		// error in the view still stores the given lists through saveCmpConsentsSilently.
		CmpManager2.getInstance2().setCallbacks(new CmpManager2.CmpCallbacks() {
			@Override
			public void onCmpAction(String vendorList, String purposeList, String additionalVendorsString, String actionString, String googleAddtlConsent, boolean isGoogleCmp) {
				saveCmpConsents(context, vendorList, purposeList, additionalVendorsString, actionString, googleAddtlConsent, isGoogleCmp);
			}

			@Override
			public void onCmpError(Context context, String vendorList, String purposesList, boolean isGoogleCmp) {
				saveCmpConsentsSilently(context, vendorList, purposesList, isGoogleCmp);
			}
		});
	}

	//endregion



	//region: Save LOCAL CONSENTS ==================================================================

	// Saves consents in multiple locations (local storage, consentsManager, IAB storage)
	// use: consentsManager.consentState.setLastConsentTime + persist, cmpStorage, consentsManager.saveConsentString;
	// on: CmpManager2 callbacks
	private void saveCmpConsents(Context context, String consentsList, String iabConsentString, String cmpViewActions, String cmpActionString, String gdprAddtlConsent, boolean fromSettings) {

		// The listener hears of the update before any value below is stored.
		completionListener.onConsentsUpdated(context, fromSettings);

		long currentTime = TimeMaster.Companion.getCurrentTime(context);

		// The view-actions string is stored even when null, while the other optional values are
		// written only when present.
		cmpStorage.setCmpViewActionsString(cmpViewActions);
		if (cmpActionString != null) cmpStorage.setLastActionString(cmpActionString);
		if (consentsList != null) cmpStorage.setConsentListString(consentsList);
		if (gdprAddtlConsent != null) cmpStorage.setGoogleAddtlConsent(gdprAddtlConsent);
		cmpStorage.setConsentsRequested(true);
		cmpStorage.setLastConsentRequestTime(currentTime);
		// This stamp is the consentSentToServer flag that shouldDisplayCmp reads and the start of
		// the retry day count.
		consentsManager.consentState.setUpdateDate(currentTime);
		consentsManager.consentState.saveState(context);

		// The shown page id is recorded as the last list version only outside settings, which lets
		// checkConsentPageIdChanged see when the server later changes it.
		if (!fromSettings && cmpConfig != null) {
			cmpStorage.setLastConsentListVersion(cmpConfig.getConsentPageId());
		}

		if (cmpConfig == null || !cmpConfig.getConsentStringLocked()) {
			consentsManager.saveConsentString(iabConsentString, context);
		}
		CmpManagerStore.storeCmpConsents(context, consentsList, consentsManager);

		if(cmpEventsHandler != null) cmpEventsHandler.onCMPConsentsChanged();

		// Every saved answer ends with a server post, and this flag decides whether that post
		// carries the page id.
		scheduleSendCmpData(context, fromSettings);
	}

	// same as saveCmpConsents but with fewer parameters
	// use: cmpStorage, CmpManagerStore.storeCmpConsents
	private void saveCmpConsentsSilently(Context context, String consentsList, String iabConsentString, boolean fromSettings) {

		// Unlike saveCmpConsents, this resets the launch counter, leaves the consent state update
		// date and the lock check alone, and sends no events.
		cmpStorage.setLastConsentRequestTime(TimeMaster.Companion.getCurrentTime(context));
		cmpStorage.setNbLaunchesSinceLastRequest(0);
		cmpStorage.setConsentListString(consentsList);
		cmpStorage.setLastActionString(iabConsentString);

		if (!fromSettings && cmpConfig != null) {
			cmpStorage.setLastConsentListVersion(cmpConfig.getConsentPageId());
		}
		CmpManagerStore.storeCmpConsents(context, consentsList, consentsManager);
		scheduleSendCmpData(context, fromSettings);
	}

	//endregion



	//region: OTHER ================================================================================

	// used for Display type
	public enum CmpDisplayType {
		atLaunch,
		onDemand,
		settings;
		public String stringRepresentation(){
			switch (this){
				case atLaunch: return "atLaunch";
				case onDemand: return "onDemand";
				case settings: return "settings";
				// Unreachable for the three constants above; it exists because the switch must
				// return on every path.
				default: return "!valid CmpDisplayType";
			}
		}
	}
	//endregion
}
