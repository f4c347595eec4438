/*
 * Keeps one process-wide account session and drives the asynchronous account, favorites,
 * profile-picture and menu-config requests of the API client library. Each method builds a request
 * and starts it with executeAsynchronously. Its handler then either stores the returned account in
 * the shared userAccount field and tells the caller's listener, or starts another request: account
 * creation goes on to fetch a config and send a confirmation mail before the caller is told. Login
 * state persists in a private SharedPreferences file holding an autoConnect flag, a signature and
 * an email. getNextActivity picks the welcome, home or terms-of-use screen from that state.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.telsavel.android.libmymichelinaccount.app.HomeActivity;
import com.telsavel.android.libmymichelinaccount.app.TermsOfUseValidationActivity;
import com.telsavel.android.libmymichelinaccount.app.WelcomeActivity;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader.EndOfBackgroundWorkListener;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAddMediaRequest;
import com.telsavel.android.libmymichelinaccount.network.request.AccountReadRequest;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libmymichelinaccount.utils.ImageHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.APIRequest.APIRequestCacheHandler;
import com.telsavel.android.libvmapiclient.APIRequest.APIRequestHandler;
import com.telsavel.android.libvmapiclient.b2c.request.APIB2CSignUpConfirmationRequest;
import com.telsavel.android.libvmapiclient.business.APIAppDataEntity;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteAction;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountAcceptCGURequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountCreationRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountFavoritesFoldersRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountLoginRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountUpdateRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderContentRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteMenuConfigRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestMCMConfigRequest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Built only through getInstance, so every caller shares the same fields. Starting a second
 * request of one kind replaces the field holding the first, and abortRequest then reaches only the
 * newer one.
 */
public class Session {

	private static final String ACTIVITY_PKG_NAME = "com.telsavel.android.libmymichelinaccount.app";

	/**
	 * Volatile, so a thread that sees a non-null instance in getInstance's unlocked check also
	 * sees a fully built Session.
	 */
	private static volatile Session instance = null;

	/**
	 * Defaults to true. It is only read back through shouldDisplayHomeAfterConnection; nothing in
	 * this class acts on it.
	 */
	private boolean displayHomeAfterConnection = true;

	/**
	 * The current account; null means no one is signed in. The responses of login, creation,
	 * update and terms acceptance replace it, readAccountDataUsingSignature enriches it in place,
	 * and logout clears it.
	 */
	private MMAAccount userAccount;
	/**
	 * Passed only to the context-taking createAccount request; null until set.
	 */
	private String callingAppPackageName;

	/**
	 * The last started request of each kind, kept so abortRequest can cancel it.
	 */
	private APIRestAccountLoginRequest<MMAAccount> accountConnectRequest;
	private AccountReadRequest accountReadRequest;
	private APIRestAccountUpdateRequest<MMAAccount> accountUpdateRequest;
	private APIRestAccountCreationRequest<MMAAccount> accountCreationRequest;
	private APIRestAddMediaRequest<APIAddMedia> profilePictureRequest;
	/**
	 * Assigned by initApiRestFavoriteMenuConfigRequest and read by the menu-config onFinish for
	 * its base URL, so a later fetchUserFavoritesMenuConfig call replaces it for any response
	 * still pending.
	 */
	private APIRestFavoriteMenuConfigRequest request;
	/**
	 * The cached or freshly fetched menu config. It is null until fetchUserFavoritesMenuConfig
	 * runs, and reset to null when the server answers with a zero timestamp.
	 */
	private APIFavoriteMenuConfig apiFavoriteMenuConfig;

	private Session() {
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from creating two instances.
	 */
	public static Session getInstance() {
		if (instance == null) {
			synchronized (Session.class) {
				if (instance == null) {
					instance = new Session();
				}
			}
		}

		return instance;
	}

	public boolean shouldDisplayHomeAfterConnection() {
		return displayHomeAfterConnection;
	}

	public void setDisplayHomeAfterConnection(boolean displayHomeAfterConnection) {
		this.displayHomeAfterConnection = displayHomeAfterConnection;
	}

	public MMAAccount getAccount() {
		return userAccount;
	}

	public void setAccount(MMAAccount account) {
		this.userAccount = account;
	}

	public String getCallingAppPackageName() {
		return callingAppPackageName;
	}

	public void setCallingAppPackageName(String callingAppPackageName) {
		this.callingAppPackageName = callingAppPackageName;
	}

	/**
	 * Sets both opt-in flags on the passed object itself, so the caller's account is changed even
	 * if the request later fails. Then it delegates to the two-argument updateAccount.
	 */
	public void updateAccount(MMAAccount accountToUpdate, boolean subscribeToMichelinEuropeOptin, boolean subscribeToMichelinPartnersOptin,
					MMAAccountRequestListener listener) {
		accountToUpdate.setOptinME(subscribeToMichelinEuropeOptin);
		accountToUpdate.setOptinPO(subscribeToMichelinPartnersOptin);

		updateAccount(accountToUpdate, listener);
	}

	/**
	 * The request is not stored in a field, so abortRequest cannot cancel it. On finish, the proxy
	 * handler makes the response the session account.
	 */
	public void updateCGU(MMAAccount accountToUpdateCGU, MMAAccountRequestListener listener) {
		APIRestAccountAcceptCGURequest request = new APIRestAccountAcceptCGURequest(accountToUpdateCGU);
		request.executeAsynchronously(new RegisterAndNotifyAccountProxyListener(listener));
	}

	/**
	 * The proxy handler stores the server's account before forwarding, so a listener calling
	 * getAccount already sees the updated account.
	 */
	public void updateAccount(MMAAccount accountToUpdate, MMAAccountRequestListener listener) {
		// Creating the request
		accountUpdateRequest = new APIRestAccountUpdateRequest<MMAAccount>(accountToUpdate, MMAAccount.class);
		accountUpdateRequest.executeAsynchronously(new RegisterAndNotifyAccountProxyListener(listener));
	}

	/**
	 * The session account is set from the response at once, but the listener gets its finish only
	 * after retrieveMCMConfig and, if a config exists, the mail request complete. Cancel and error
	 * of the creation itself reach the listener directly.
	 */
	public void createAccount(Context ctx, MMAAccount newAccount, MMAAccountRequestListener listener) {
		// Creating the request
		accountCreationRequest = new APIRestAccountCreationRequest<MMAAccount>(ctx, newAccount, callingAppPackageName, MMAAccount.class);

		accountCreationRequest.executeAsynchronously(new APIRequestHandler<MMAAccount>() {

			@Override
			public void onFinish(APIRequest<MMAAccount> request, MMAAccount responseObject) {

				Session.this.userAccount = responseObject;
				// The creation request is carried along, so the final finish reports it rather
				// than the config or mail request.
				Session.this.retrieveMCMConfig(listener, responseObject, request);
			}

			@Override
			public void onCancel(APIRequest<MMAAccount> request) {
				listener.onAccountRequestCancel(request);
			}

			@Override
			public void onError(APIRequest<MMAAccount> request, Exception exception) {
				listener.onAccountRequestError(request, exception);
			}
		});

	}

	/**
	 * @deprecated do not use anymore in favor of
	 *             {@link #createAccount(android.content.Context, com.telsavel.android.libmymichelinaccount.business.MMAAccount, com.telsavel.android.libmymichelinaccount.business.Session.MMAAccountRequestListener)}
	 */
	@Deprecated
	public void createAccount(MMAAccount newAccount, MMAAccountRequestListener listener) {
		// Creating the request
		accountCreationRequest = new APIRestAccountCreationRequest<MMAAccount>(newAccount, MMAAccount.class);

		// Same flow as the context-taking overload, but the request is built without a context or
		// the calling app package name.
		accountCreationRequest.executeAsynchronously(new APIRequestHandler<MMAAccount>() {

		@Override
			public void onFinish(APIRequest<MMAAccount> request, MMAAccount responseObject) {
			Session.this.userAccount = responseObject;
				Session.this.retrieveMCMConfig(listener, responseObject, request);
		}

		@Override
		public void onCancel(APIRequest<MMAAccount> request) {
				listener.onAccountRequestCancel(request);
		}

		@Override
		public void onError(APIRequest<MMAAccount> request, Exception exception) {
				listener.onAccountRequestError(request, exception);
		}
		});

	}

	/**
	 * After an account is created, this fetches the config whose first entry's code is used as the
	 * confirmation mail URL. On cancel or error the listener still gets a finish with the new
	 * account. If the list is null or empty, no mail is sent and the listener gets a finish with
	 * the new account.
	 */
	private void retrieveMCMConfig(final MMAAccountRequestListener listener, final MMAAccount userAccount, final APIRequest<MMAAccount> accountRequest) {

		// The three-letter ISO 639-2 code of the default locale, such as fra for French, selects
		// the config language.
		String language = Locale.getDefault().getISO3Language();
		APIRestMCMConfigRequest<APIAppDataEntity> mcmConfigRequest = new APIRestMCMConfigRequest<APIAppDataEntity>(language, APIAppDataEntity.class);
		mcmConfigRequest.executeAsynchronously(new APIRequestHandler<List<APIAppDataEntity>>() {

			@Override
			public void onFinish(APIRequest<List<APIAppDataEntity>> request, List<APIAppDataEntity> responseObject) {
				if (responseObject != null && responseObject.size() != 0) {
					APIAppDataEntity mcmConfig = responseObject.get(0);
					String confirmationEmailUrl = mcmConfig.getCode();
					sendConfirmationEmail(confirmationEmailUrl, listener, userAccount, accountRequest);
				} else {
					listener.onAccountRequestFinish(accountRequest, userAccount);
				}

			}

			@Override
			public void onCancel(APIRequest<List<APIAppDataEntity>> request) {
				Log.d("Session", "Retrieve MCM Config request canceled!");
				listener.onAccountRequestFinish(accountRequest, userAccount);
			}

			@Override
			public void onError(APIRequest<List<APIAppDataEntity>> request, Exception exception) {
				Log.d("Session", "Retrieve MCM Config request error!");
				listener.onAccountRequestFinish(accountRequest, userAccount);
			}
		});

	}

	/**
	 * Reads the signature from the session account, so an account must be set before calling. Each
	 * callback is skipped when listener is null; the folder list is passed on as received.
	 */
	public void fetchUserFavoritesFolders(final MMAFavoritesRequestListener listener) {
		APIRestAccountFavoritesFoldersRequest<APIFolder> request = new APIRestAccountFavoritesFoldersRequest<APIFolder>(APIFolder.class, this.userAccount.getSignature());
		request.executeAsynchronously(new APIRequestHandler<List<APIFolder>>() {

			@Override
			public void onFinish(APIRequest<List<APIFolder>> request, List<APIFolder> res) {
				if (listener != null) {
					listener.onFavoritesFoldersReceived(res);
				}

			}

			@Override
			public void onCancel(APIRequest<List<APIFolder>> request) {
				if (listener != null) {
					listener.onCancel();
				}

			}

			@Override
			public void onError(APIRequest<List<APIFolder>> request, Exception exception) {
				if (listener != null) {
					listener.onError(exception);
				}

			}
		});

	}

	/**
	 * Uses the session account's signature and the given folder id. The result goes to
	 * onFavoritesFoldersContentReceived, while cancel and error use the same listener methods as
	 * the folder-list fetch.
	 */
	public void fetchUserFavoritesFoldersContent(String folderId, final MMAFavoritesRequestListener listener) {
		APIRestFavoriteFolderContentRequest request = new APIRestFavoriteFolderContentRequest(getAccount().getSignature(), folderId);
		request.executeAsynchronously(new APIRequestHandler<List<APIFavoriteItem>>() {

			@Override
			public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> res) {
				if (listener != null) {
					listener.onFavoritesFoldersContentReceived(res);
				}
			}

			@Override
			public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
				if (listener != null) {
					listener.onCancel();
				}
			}

			@Override
			public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {
				if (listener != null) {
					listener.onError(exception);
				}
			}
		});

	}

	public APIFavoriteMenuConfig getApiFavoriteMenuConfig() {
		return apiFavoriteMenuConfig;
	}

	/**
	 * Builds a menu-config request backed by a file cache and loads any cached config through
	 * useCache. It then either refetches the config and downloads its icons, or rebuilds the icons
	 * from files saved on the device.
	 */
	public void fetchUserFavoritesMenuConfig(final String deviceDensity, final Context context) {
		// A one-element array, so the flag can change. It starts true, so with no cached config a
		// fetch is made.
		final Boolean[] res = {true};
		request = initApiRestFavoriteMenuConfigRequest(deviceDensity, context);

		if (request != null) {
			apiFavoriteMenuConfig = request.useCache();
		}

		// A cached menu config is only refreshed once it is older than 24 hours
		if (apiFavoriteMenuConfig != null) {
			Date dDate = new Date();
			long timeNow = dDate.getTime();
			// Compares the cached timestamp with the current time in milliseconds; when the result
			// is false, the else branch below reuses the saved icons.
			res[0] = DateUtils.isTimeElapsedIsMoreThan24Hours(apiFavoriteMenuConfig.getTimestamp(), timeNow);
		}

		// One MMAAppData serves every loop pass below, so its icon URL and bytes are overwritten
		// for each target app.
		final MMAAppData appData = new MMAAppData();

		if (res[0] && request != null) {
			request.executeAsynchronously(new APIRequestHandler<APIFavoriteMenuConfig>() {


				@Override
				public void onFinish(APIRequest<APIFavoriteMenuConfig> request, APIFavoriteMenuConfig apiFavoriteMenuConfig) {
					// A zero timestamp is treated as no usable config, so the field is cleared and
					// no icons are fetched.
					if (apiFavoriteMenuConfig.getTimestamp() != 0) {
						Session.this.apiFavoriteMenuConfig = apiFavoriteMenuConfig;

						for (Map.Entry e : Session.this.apiFavoriteMenuConfig.getIconTargetAppMap().entrySet()) {
							String appTarget = (String) e.getKey();
							String urlIcon = "http://" + Session.this.request.getDEFAULT_BASE_URL() + "/static/actions/android/" + e.getValue();
							appData.setIconUrl(urlIcon);
							// getAppsIcon reads appData's URL when it builds its task, so setting
							// the URL just before each call gives each task its own URL.
							getAppsIcon(appData, appTarget, context);
						}
					} else {
						Session.this.apiFavoriteMenuConfig = null;
					}
				}

				// Cancel and error are ignored, and the field keeps whatever useCache returned.
				@Override
				public void onCancel(APIRequest<APIFavoriteMenuConfig> request) {

				}

				@Override
				public void onError(APIRequest<APIFavoriteMenuConfig> request, Exception exception) {

				}
			});
		} else {
			// Loads each action's icon bytes saved under its target app id and puts the bitmap
			// into the static map returned by APIFavoriteMenuConfig.getIconBitmap.
			for (APIFavoriteAction act : apiFavoriteMenuConfig.getActionList()) {
				String appTarget = act.getTargetAppId();
				byte[] result = ImageHelper.load(appTarget, context);
				appData.setByteArrayIcon(result);
				APIFavoriteMenuConfig.getIconBitmap().put(appTarget, appData.getIconBitmap());
			}
		}
	}

	/**
	 * Downloads the icon at appData's current URL. When the task completes, it saves the bytes
	 * under appTarget for the cached path to reload later, and registers the bitmap in the static
	 * icon map.
	 */
	private void getAppsIcon(final MMAAppData appData, final String appTarget, final Context context) {
		MMAAsyncTask imageLoadingAsyncTask = new MMAAsyncTask(new MMAAsyncTask.OnPostExecuteListener() {

			public void onPostExecute(byte[] result) {
				appData.setByteArrayIcon(result);
				ImageHelper.save(appTarget, result, context);

				APIFavoriteMenuConfig.getIconBitmap().put(appTarget, appData.getIconBitmap());
			}
		}, appData.getIconUrl());

		imageLoadingAsyncTask.execute(new Object());
	}


	/**
	 * Assigns the shared request field as a side effect as well as returning it. Its cache handler
	 * keeps the raw response body in the app-private file favorite_menu_config.
	 */
	private APIRestFavoriteMenuConfigRequest initApiRestFavoriteMenuConfigRequest(final String deviceDensity, final Context context) {
		request = new APIRestFavoriteMenuConfigRequest<APIFavoriteMenuConfig>(APIFavoriteMenuConfig.class, deviceDensity, context);

		APIRequestCacheHandler cacheRequest = new APIRequestCacheHandler() {
			@Override
			public HttpEntity loadEntityFromCache() {
				// Stays null, and is returned as null, when the file is missing or unreadable,
				// because every exception is only printed.
				HttpEntity entity = null;
				try {
					FileInputStream fis = context.openFileInput("favorite_menu_config");
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
					StringBuilder json = new StringBuilder();
					String line;
					// readLine strips line breaks, so the lines are joined with nothing between
					// them.
					while ((line = bufReader.readLine()) != null) {
						json.append(line);
					}
					fis.close();
					entity = new StringEntity(json.toString(), "UTF-8");
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return entity;
			}

			@Override
			public void saveEntityToCache(HttpEntity httpEntity) {
				FileOutputStream fos = null;
				try {
					// MODE_PRIVATE replaces any earlier file, so only the last saved response is
					// kept.
					fos = context.openFileOutput("favorite_menu_config", Context.MODE_PRIVATE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// fos stays null if opening failed, and then nothing is written.
				if (fos != null) {
					try {
						httpEntity.writeTo(fos);
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};

		request.setCacheHandler(cacheRequest);

		return request;
	}


	/**
	 * Every outcome of the mail request ends in onAccountRequestFinish with the new account and
	 * the creation request, so creation is reported as finished whether or not the mail went out.
	 * The Boolean result is only logged.
	 */
	private void sendConfirmationEmail(String globalMailUrl, final MMAAccountRequestListener listener, final MMAAccount userAccount, final APIRequest<MMAAccount> accountRequest) {
		APIB2CSignUpConfirmationRequest signUpConfirmationRequest = new APIB2CSignUpConfirmationRequest(globalMailUrl, userAccount.getSignature());
		signUpConfirmationRequest.executeAsynchronously(new APIRequestHandler<Boolean>() {

			@Override
			public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
				Log.d("Session", "Confirmation mail request result: " + responseObject);
				listener.onAccountRequestFinish(accountRequest, userAccount);
			}

			@Override
			public void onCancel(APIRequest<Boolean> request) {
				Log.d("Session", "Confirmation mail not sent !");
				listener.onAccountRequestFinish(accountRequest, userAccount);
			}

			@Override
			public void onError(APIRequest<Boolean> request, Exception exception) {
				Log.d("Session", "Confirmation mail not sent !");
				listener.onAccountRequestFinish(accountRequest, userAccount);
			}
		});
	}

	/**
	 * On finish, the fetched data is merged into the existing session account through setUserData,
	 * so that account must be non-null by then. Each callback passes a null request, and the
	 * listener receives the raw APIAccount.
	 */
	public void readAccountDataUsingSignature(MMAAccount account, final MMAAccountRequestListener listener) {
		accountReadRequest = new AccountReadRequest(account);
		accountReadRequest.executeAsynchronously(new APIRequest.APIRequestHandler<APIAccount>() {

			@Override
			public void onFinish(APIRequest<APIAccount> request, APIAccount objectResponse) {
				Session.this.userAccount.setUserData(objectResponse);

				if (listener != null) {
					listener.onAccountRequestFinish(null, objectResponse);
				}

			}

			@Override
			public void onCancel(APIRequest<APIAccount> request) {
				if (listener != null) {
					listener.onAccountRequestCancel(null);
				}

			}

			@Override
			public void onError(APIRequest<APIAccount> request, Exception exception) {
				if (listener != null) {
					listener.onAccountRequestError(null, exception);
				}

			}
		});

	}

	/**
	 * On success, the returned account replaces the session account before the listener is told.
	 * The listener is called without a null check.
	 */
	public void connectAccount(MMAAccount accountToConnect, final MMAAccountRequestListener listener) {
		accountConnectRequest = new APIRestAccountLoginRequest<MMAAccount>(accountToConnect, MMAAccount.class);
		accountConnectRequest.executeAsynchronously(new APIRequestHandler<MMAAccount>() {
			
			@Override
			public void onFinish(APIRequest<MMAAccount> request, MMAAccount responseObject) {
				Session.this.userAccount = responseObject;
				listener.onAccountRequestFinish(request, responseObject);
			}
			


			@Override
			public void onCancel(APIRequest<MMAAccount> request) {
				listener.onAccountRequestCancel(request);
			}

			@Override
			public void onError(APIRequest<MMAAccount> request, Exception exception) {
				listener.onAccountRequestError(request, exception);
			}
		});

	}

	/**
	 * Aborts whichever of the stored creation, login, update and read requests exist. Terms,
	 * config, favorites, mail and picture requests are not covered.
	 */
	public void abortRequest() {
		if (accountCreationRequest != null) {
			this.accountCreationRequest.abort();
		}

		if (accountConnectRequest != null) {
			this.accountConnectRequest.abort();
		}

		if (accountUpdateRequest != null) {
			this.accountUpdateRequest.abort();
		}

		if (accountReadRequest != null) {
			this.accountReadRequest.abort();
		}
	}

	/**
	 * Matches requestClass by substring against simple class names, checking creation, login and
	 * update in that order. For example, a full name ending in APIRestAccountLoginRequest aborts
	 * the stored login request; a name matching none does nothing.
	 */
	public void abortRequest(String requestClass) {
		if (requestClass.contains(APIRestAccountCreationRequest.class.getSimpleName())) {
			this.accountCreationRequest.abort();
		} else if (requestClass.contains(APIRestAccountLoginRequest.class.getSimpleName())) {
			this.accountConnectRequest.abort();
		} else if (requestClass.contains(APIRestAccountUpdateRequest.class.getSimpleName())) {
			this.accountUpdateRequest.abort();
		}
	}

	/**
	 * Starts a ProfilePictureDownloader on the session account's picture URLs stored under the
	 * keys S, M and L, passed in that order, and gives it the listener.
	 */
	public void downloadAccountPhotos(Context context, EndOfBackgroundWorkListener listener) throws IOException, MalformedURLException {

		ProfilePictureDownloader profilePictureDownloadTask = new ProfilePictureDownloader(context, listener);
		profilePictureDownloadTask.execute(userAccount.getPicturesUrls().get("S"), userAccount.getPicturesUrls().get("M"), userAccount.getPicturesUrls().get("L"));
	}

	/**
	 * Compresses the bitmap with ImageHelper and uploads the bytes. The response is forwarded
	 * unchanged, and unlike the account requests nothing in the session is updated.
	 */
	public void uploadProfilePicture(Bitmap profilePicture, MMAProfilePictureUploadRequestListener listener) {
		byte[] compressedImg = ImageHelper.compressBitmapAndGetBytes(profilePicture);

		this.profilePictureRequest = new APIRestAddMediaRequest<APIAddMedia>(compressedImg, APIAddMedia.class);
		profilePictureRequest.executeAsynchronously(new APIRequestHandler<APIAddMedia>() {

			@Override
			public void onFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject) {
				listener.onUploadRequestFinish(request, responseObject);
			}

			@Override
			public void onCancel(APIRequest<APIAddMedia> request) {
				listener.onUploadRequestCancel(request);
			}

			@Override
			public void onError(APIRequest<APIAddMedia> request, Exception exception) {
				listener.onUploadRequestError(request, exception);
			}
		});

	}

	/**
	 * With no account, the welcome screen is chosen. An account restored from the device is first
	 * refreshed from the server. Otherwise the choice is home or terms of use, depending on
	 * hasValidatedLastTermsOfUse. Every path ends in listener.onNextActivityFound, possibly after
	 * a network round trip.
	 */
	public void getNextActivity(Context pkgContext, MMANextActivityListener listener) {

		if (userAccount == null) {
			launchWelcomeActivity(pkgContext, listener);
		} else {
			if (userAccount.isRetrievedFromDeviceAccount()) {
				fetchFullAccountFromRemoteServer(pkgContext, listener);
			} else {
				launchHomeOrTermOfUseActivity(pkgContext, listener);
			}
		}
	}

	private void launchWelcomeActivity(Context pkgContext, MMANextActivityListener listener) {
		Intent nextActivity = new Intent(pkgContext, WelcomeActivity.class);

		listener.onNextActivityFound(nextActivity);
	}

	private void launchHomeOrTermOfUseActivity(Context pkgContext, MMANextActivityListener listener) {
		if (userAccount.hasValidatedLastTermsOfUse()) {
			launchHomeActivity(pkgContext, listener);
		} else {
			launchTermOfUseActivity(pkgContext, listener);
		}
	}

	private void launchHomeActivity(Context pkgContext, MMANextActivityListener listener) {
		Intent nextActivity = new Intent(pkgContext, HomeActivity.class);

		listener.onNextActivityFound(nextActivity);
	}

	private void launchTermOfUseActivity(Context pkgContext, MMANextActivityListener listener) {
		Intent nextActivity = new Intent(pkgContext, TermsOfUseValidationActivity.class);
		// The extras carry a flag to show the validate button and the account's
		// getRequiredTermsOfUse value.
		nextActivity.putExtra("SHOW_VALIDATE_BUTTON", true);
		nextActivity.putExtra("TERMS_OF_USE", userAccount.getRequiredTermsOfUse());

		listener.onNextActivityFound(nextActivity);
	}

	/**
	 * A failed or canceled refresh falls back to the welcome screen. Only a finished refresh leads
	 * on to the home or terms choice.
	 */
	private void fetchFullAccountFromRemoteServer(final Context pkgContext, final MMANextActivityListener listener) {
		readAccountDataUsingSignature(userAccount, new MMAAccountRequestListener() {

			@Override
			public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
				launchHomeOrTermOfUseActivity(pkgContext, listener);
			}

			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
				launchWelcomeActivity(pkgContext, listener);
			}

			@Override
			public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
				launchWelcomeActivity(pkgContext, listener);
			}
		});
	}

	public void setAutoconnectValue(Activity pkgContext, String email, boolean value) {
		SharedPreferences sp1 = pkgContext.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the calling thread until the preference is
		// stored.
		sp1.edit().putBoolean("autoConnect", value).commit();
	}

	/**
	 * Returns null unless autoConnect is true. Otherwise it returns a new account holding only the
	 * saved signature and email, each an empty string if absent. saveAccountDataInSystem writes
	 * all three values together.
	 */
	public static MMAAccount fetchConnectedMichelinAccount(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
		MMAAccount mapAccount = null;
		boolean isLoggedIn = sp.getBoolean("autoConnect", false);
		if (isLoggedIn) {
			mapAccount = new MMAAccount();

			mapAccount.setSignature(sp.getString("account_signature", ""));
			mapAccount.setEmail(sp.getString("account_email", ""));
		}

		return mapAccount;
	}

	/**
	 * Clearing autoConnect makes the static account lookup return null next time, and the session
	 * account is dropped. The saved signature and email stay in preferences.
	 */
	public void logout(Context ctx) {
		String loggedEmail = new String();
		if (userAccount != null) {
			loggedEmail = userAccount.getEmail();
		}
		SharedPreferences sp1 = ctx.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
		sp1.edit().putBoolean("autoConnect", false).commit();

		Session.getInstance().setAccount(null);


	}

	/**
	 * Stores the signature and email and sets autoConnect in one commit, so the static lookup can
	 * rebuild the account after a restart.
	 */
	public void saveAccountDataInSystem(APIAccount aUserAccount,Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
		sp.edit()
		.putString("account_signature", aUserAccount.getSignature())
		.putString("account_email", aUserAccount.getEmail())
		.putBoolean("autoConnect", true).commit();

	}

	/**
	 * Receives the intent chosen by getNextActivity; starting it is left to the implementer.
	 */
	public static interface MMANextActivityListener {

		void onNextActivityFound(Intent activityIntent);

	}

	/**
	 * Used for update and terms-acceptance requests. On finish it makes the response the session
	 * account before forwarding; cancel and error are forwarded unchanged. The wrapped listener is
	 * called without a null check.
	 */
	private class RegisterAndNotifyAccountProxyListener implements APIRequestHandler<MMAAccount> {

		private MMAAccountRequestListener listener;

		private RegisterAndNotifyAccountProxyListener(MMAAccountRequestListener aListener) {
			listener = aListener;
		}

		@Override
		public void onFinish(APIRequest<MMAAccount> request, MMAAccount responseObject) {
			Session.this.userAccount = responseObject;
			listener.onAccountRequestFinish(request, responseObject);
		}

		@Override
		public void onCancel(APIRequest<MMAAccount> request) {
			listener.onAccountRequestCancel(request);
		}

		@Override
		public void onError(APIRequest<MMAAccount> request, Exception exception) {
			listener.onAccountRequestError(request, exception);
		}
	}

	/**
	 * onAccountRequestFinish takes an APIAccount, so both MMAAccount responses and the raw read
	 * response fit. request is null when the callback comes from readAccountDataUsingSignature.
	 */
	public static interface MMAAccountRequestListener {

		void onAccountRequestFinish(APIRequest<MMAAccount> request, com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount responseObject);

		void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception);

		void onAccountRequestCancel(APIRequest<MMAAccount> request);

	}

	/**
	 * One method for each outcome of the upload request: finish, error and cancel.
	 */
	public static interface MMAProfilePictureUploadRequestListener {

		void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject);

		void onUploadRequestError(APIRequest<APIAddMedia> request, Exception exception);

		void onUploadRequestCancel(APIRequest<APIAddMedia> request);

	}

	/**
	 * Shared by both favorites fetches. Each fetch calls only the received method for its own
	 * result, plus onError and onCancel.
	 */
	public static interface MMAFavoritesRequestListener {

		void onFavoritesFoldersReceived(List<APIFolder> res);

		void onFavoritesFoldersContentReceived(List<APIFavoriteItem> res);

		void onError(Exception exception);

		void onCancel();
	}

}
