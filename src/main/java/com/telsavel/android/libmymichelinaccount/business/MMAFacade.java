package com.telsavel.android.libmymichelinaccount.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garvetor.account.activity.MichelinCollectionActivity;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.AddFavoriteActivity;
import com.telsavel.android.libmymichelinaccount.app.AddMediaActivity;
import com.telsavel.android.libmymichelinaccount.app.AddPictureChooserActivity;
import com.telsavel.android.libmymichelinaccount.app.FavoritesActivity;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

/** Cette classe est le point d'entrée à la lib, elle s'occupe de tout!
 * Une fois insantié, tout ce passe via cette classe
 */

public class MMAFacade {

	private final SessionHelper sessionHelper;

	/**
	 * Constantes du nextIntent
	 *
	 */
	public static final String FORWARD_NEXT_INTENT = "fwd_next_intent";
	public static final String FINISH_AFTER_AUTHENTIFICATION = "finish_after_auth";

	/** L'activity d'où est créé la facade */
	private final Activity context;
	/**
	 * Permet d'empêcher d'avoir à aller sur l'HomeActivity
	 */
	private final boolean showHomeActivity;

	

	
	

	public interface FecthAccountListener {
		public void onSuccess(MMAAccount account);

		public void onError(Exception e);

	}

	/**
	 * Instancie la facade avec l'activité où elle est ouverte et l'authKey du
	 * service de la plateforme
	 *
	 * @param context
	 * @param serviceAuthKey
	 * @param url
	 */
	public MMAFacade(Activity context, String url, String serviceAuthKey) {
		// Unlike the four-argument constructor, this one reloads currency rates even when they are
		// already present.
		this(context, url, serviceAuthKey, true);

		SessionHelper.getInstance();
		SessionHelper.initCurrencyRates();
	}

	/**
	 * Instancie la facade avec l'activité où elle est ouverte et l'authKey du
	 * service de la plateforme
	 *
	 * @param context
	 * @param serviceAuthKey
	 * @param showDisplayHomeActivity
	 *            permet d'empecher d'avoir à aller sur l'HomeActivity
	 */
	public MMAFacade(Activity context, String url, String serviceAuthKey, boolean showDisplayHomeActivity) {
		// Always passes true as showHomeActivity; use the four-argument form to choose.
		this.context = context;
		showHomeActivity = showDisplayHomeActivity;
		sessionHelper = SessionHelper.getInstance();
		// Sets the process-wide REST defaults and the session context before the currency check
		// below.
		init(url, serviceAuthKey);
		// si les currency sont indisponibles, on les récupère
		if (SessionHelper.getInstance().getCurrencyRates() == null) {
			SessionHelper.getInstance();
			SessionHelper.initCurrencyRates();

		}
	}

	/**
	 * Instancie la facade avec l'activité où elle est ouverte et l'authKey du
	 * service de la plateforme
	 *
	 * @param context
	 * @param serviceAuthKey
	 */
	public MMAFacade(Activity context, String serviceAuthKey) {
		// A null url makes initRestEnv fall back to the base URL string resource.
		this(context, null, serviceAuthKey);
	}

	/**
	 * Instancie la facade avec l'activité où elle est ouverte et l'authKey du
	 * service de la plateforme
	 *
	 * @param context
	 * @param serviceAuthKey
	 */
	public MMAFacade(Activity context, MMAAccount directLogin, String url, String serviceAuthKey) {
		// The account is set only after the full constructor chain has run, so it replaces
		// whatever the session held.
		this(context, url, serviceAuthKey);
		sessionHelper.setAccount(directLogin);
	}

	/**
	 * Initie les attributs de MichelinMyAccount
	 *
	 * @param serviceAuthKey
	 * @param url
	 */
	private void init(String url, String serviceAuthKey) {
		initRestEnv(url, serviceAuthKey);
		initHelpers();
	}

	/**
	 * Créé les helpersx
	 */
	private void initHelpers() {
		SessionHelper.init(context);
	}

	/**
	 * Initie l'environnement REST, c'est à dire l'url de base et l'authKey
	 *
	 * @param serviceAuthKey
	 * @param baseURL
	 */
	private void initRestEnv(String baseURL, String serviceAuthKey) {

		// serviceAuthKey
		if ((serviceAuthKey != null) && !TextUtils.isEmpty(serviceAuthKey)) {
			// These are static fields on APIRestRequest, so every request in the process uses them
			// and the last facade built wins. A null or empty key falls back to the authKey string
			// resource.
			APIRestRequest.defaultAuthKey = serviceAuthKey;
		} else {
			APIRestRequest.defaultAuthKey = context.getResources().getString(R.string.authKey);
		}

		// jsonServerOption
		if ((baseURL != null) && !TextUtils.isEmpty(baseURL)) {
			// A null or empty URL falls back to the deprecatedBaseURL string resource.
			APIRestRequest.defaultUrlBase = baseURL;
		} else {
			APIRestRequest.defaultUrlBase = context.getResources().getString(R.string.deprecatedBaseURL);
		}
	}

	/**
	 * Ouvre MyMichelinAccount
	 */
	public void launchMyMichelinAccount() {

		// Uses request code 0 and no forwarded intent.
		launchMyMichelinAccount(0);
	}

	/**
	 * Ouvre MyMichelinAccount
	 */
	public void launchMyMichelinAccount(final int requestCode) {

		launchMyMichelinAccount(requestCode, null);
	}

	public void launchMyMichelinAccount(final int requestCode, final Intent forwardNextIntent) {

		// The target activity is chosen asynchronously by the session helper. Nothing starts until
		// the listener fires.
		sessionHelper.getNextActivity(context, new SessionHelper.MMANextActivityListener() {

			@Override
			public void onNextActivityFound(Intent nextActivityIntent) {
				if (forwardNextIntent != null) {
					// The forwarded intent travels as an extra under FORWARD_NEXT_INTENT. Without
					// one, no extra is added.
					nextActivityIntent.putExtra(FORWARD_NEXT_INTENT, forwardNextIntent);
				}
				// Started for result, so the result comes back to the activity that created this
				// facade.
				context.startActivityForResult(nextActivityIntent, requestCode);
			}
		});
	}

	/**
	 * Cette méthode permet de décider si après la connection on affiche le
	 * DisplayHomeActivity ou directement l'activity demandée (typiquement:
	 * MyCarActivity).
	 *
	 * @param isDisplayHome
	 *            <ul>
	 *            <li><b>true</b>: afficher le Home Activity à la place de
	 *            l'activity voulue</li>
	 *            <li><b>faux</b>: afficher directement l'activity voulue</li>
	 *            </ul>
	 * @see #launchMyMichelinAccount()
	 */
	public void launchMyMichelinAccount(boolean isDisplayHome) {

		// Uses request code 0.
		launchMyMichelinAccount(isDisplayHome, 0);
	}

	public void launchMyMichelinAccount(boolean isDisplayHome, final int requestCode) {

		if (sessionHelper != null) {
			// This is stored in the session and is separate from the showHomeActivity field of
			// this facade.
			sessionHelper.setDisplayHomeAfterConnection(isDisplayHome);
		}
		launchMyMichelinAccount(requestCode);
	}

	public void launchMyMichelinAccountWithPackageName(boolean isDisplayHome, String currentPackageName, String appPackageName,
			final int requestCode) {

		if (sessionHelper != null) {
			sessionHelper.setDisplayHomeAfterConnection(isDisplayHome);
			sessionHelper.setCurrentPackageName(currentPackageName);
			sessionHelper.setAppPackageName(appPackageName);
		}
		// This call sets the display-home flag again before launching.
		launchMyMichelinAccount(isDisplayHome, requestCode);
	}

	/**
	 * Lance le logout de MMA
	 */
	public void logout() {
		sessionHelper.logout(context);
	}

	/**
	 * Renvoie le compte connecté
	 *
	 * @return Le compte connecté
	 */
	public MMAAccount getAccount() {

		// Returns null when there is no session helper or when getAccount throws
		// IllegalStateException.
		MMAAccount userAccount = null;
		if (sessionHelper != null) {
			try {
				userAccount = sessionHelper.getAccount();
			} catch (IllegalStateException e) {
				e.printStackTrace(); // Ca plante si on appelle pas fetchAccount
				// Amelioration a faire
			}
		}
		return userAccount;
	}

	/**
	 * @return {@code true} if account has been loaded
	 */
	public boolean isAccountLoaded() {

		// Returns false when there is no session helper.
		return (sessionHelper == null ? false : sessionHelper.isAccountLoaded());
	}

	/**
	 * Attention, à n'utiliser qu'à défaut de pouvoir appeler les bonnes
	 * méthodes de la MMAFacade
	 *
	 * @return Le sessionHelper
	 */
	public SessionHelper getSessionHelper() {
		return sessionHelper;
	}

	@Deprecated
	public void launchMichelinCollection() {

		final Intent intent = new Intent(context, MichelinCollectionActivity.class);
		// Plain startActivity, so no result is returned to the caller.
		context.startActivity(intent);
	}

	public void launchMichelinMobilityApps(final int requestCode) {

		final Intent intent = new Intent(context, MichelinCollectionActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public boolean shouldShowDisplayHomeActivity() {

		return showHomeActivity;
	}

	/**
	 * Cette méthode permet de savoir si l'utilisateur est déjà connecté
	 *
	 * @param ctx
	 * @return
	 */
	public boolean hasAccountInAccountManager(Context ctx) {
		// Static lookup that reads the account manager and leaves this facade's session untouched.
		MMAAccount userAccount = SessionHelper.fetchConnectedMichelinAccount(ctx);
		return userAccount != null;
	}

	public MMAAccount fetchAccountInAccountManager(final Activity mmaActivity) {

		if (sessionHelper != null) {
			// Overwrites the session account with what the account manager holds, which may be
			// null.
			sessionHelper.setAccount(SessionHelper.fetchConnectedMichelinAccount(mmaActivity));
			try {
				// Returns null if reading the account throws IllegalStateException.
				return getMmaAccount();
			} catch (IllegalStateException e) {
				e.printStackTrace();// Ca plante si on appelle pas fetchAccount
				// TODO: ajouter un callback
			}
		}
		return null;
	}

	private MMAAccount getMmaAccount() {
		// Envoie les stats du compte à A4S
		SessionHelper.getInstance().sendAccountStatsToA4S();
		return sessionHelper.getAccount();
	}

	public void fetchAccountInAccountManager(final Activity mmaActivity, final FecthAccountListener fetchAccountListener) {
		if (sessionHelper != null) {
			// The account is set before the folder check, so isAccountLoaded in the callback sees
			// it. With no session helper, the listener is never called.
			sessionHelper.setAccount(SessionHelper.fetchConnectedMichelinAccount(mmaActivity));

			// The listener is notified only from these callbacks. onCancel notifies nothing.
			FavoriteHelper.getInstance().checkHomeAndWorkFavoritesFiles(context, false, new FavoriteHelper.HomeWorkFavoriteCheckRequestListener() {

				@Override
				public void onSuccess() {
					if (isAccountLoaded()) {
						fetchAccountListener.onSuccess(getMmaAccount());
					} else {
						// Routes through this callback's own onError, so the progress is hidden
						// and the listener receives the error.
						onError(new Exception("Account fetch without account loaded"));
					}
				}

				@Override
				public void onError(Exception e) {
					Log.e("TAG", "MMAFacade - Erreur lors de la Vérification des dossiers");
					FavoriteHelper.getInstance().showProgress(false, context);
					fetchAccountListener.onError(e);
				};

				@Override
				public void onCancel() {
				};

			});

		}
	}

	// ---------------------------------------------------------------------------
	// addPOIToFavorites
	// ---------------------------------------------------------------------------

	/**
	 * On lance l'activité "Add To My Favorites"
	 *
	 * @param restId
	 * @param requestCode
	 *
	 */
	public void launchMichelinAddToFavorite(final String restId, final int requestCode) {

		final Intent myIntent = new Intent(context, AddFavoriteActivity.class);
		// This activity reads the id under "poi_id", while AddMediaActivity below uses "restId".
		myIntent.putExtra("poi_id", restId);
		context.startActivityForResult(myIntent, requestCode);
	}

	public void launchMichelinAddToFavorite(final String restId, String originUniverse, String objSubType, final int requestCode) {

		final Intent myIntent = new Intent(context, AddFavoriteActivity.class);
		myIntent.putExtra("poi_id", restId);
		myIntent.putExtra("origin_universe", originUniverse);
		myIntent.putExtra("obj_subtype", objSubType);
		context.startActivityForResult(myIntent, requestCode);
	}

	public void launchMichelinAddItineraryToFavorite(final APIFavoriteItinerary apiFavoriteItinerary, final int requestCode) {

		// Fails before any activity is started.
		if (apiFavoriteItinerary == null) {
			throw new IllegalArgumentException("apiFavoriteItinerary is NULL!");
		}

		final Intent i = new Intent(context, AddFavoriteActivity.class);
		i.putExtra("new_itinerary", apiFavoriteItinerary);
		context.startActivityForResult(i, requestCode);

	}
    
    /* ***************************************
     * 
     * Favoris Address
     * 
     */

	public void launchMichelinAddAddressToFavorite(final APIFavoritePOI apiFavoriteAddress, final int requestCode) {

		// Fails before any activity is started.
		if (apiFavoriteAddress == null) {
			throw new IllegalArgumentException("apiFavoriteAddress is NULL!");
		}
		final Intent i = new Intent(context, AddFavoriteActivity.class);
		i.putExtra("new_address", apiFavoriteAddress);
		context.startActivityForResult(i, requestCode);
	}

	// ---------------------------------------------------------------------------
	// addPictureToRestaurant
	// ---------------------------------------------------------------------------
	// TODO: supprimer cette méthode
	/**
	 * On lance l'activité "Add Picture"
	 *
	 * @param restId
	 *            l'id du restaurant input
	 * @param picturePath
	 *            l'emplacement de la photo dans le téléphone
	 */
	public void launchMichelinAddPicture(final String restId, final String picturePath, final int requestCode) {

		final Intent myIntent = new Intent(context, AddMediaActivity.class);
		// The key here is "restId", not "poi_id" as in the other launchers.
		myIntent.putExtra("restId", restId);
		myIntent.putExtra("picturePath", picturePath);
		context.startActivityForResult(myIntent, requestCode);
	}

	public void launchMichelinAddPicture(final String restId, final String picturePath, String originUniverse, String objSubType,
			final int requestCode) {

		final Intent myIntent = new Intent(context, AddMediaActivity.class);
		myIntent.putExtra("restId", restId);
		myIntent.putExtra("picturePath", picturePath);

		myIntent.putExtra("origin_universe", originUniverse);
		myIntent.putExtra("obj_subtype", objSubType);

		context.startActivityForResult(myIntent, requestCode);
	}

	/**
	 * On lance l'activité "Add Picture Chooser", puis selon le résultat on
	 * lance CameraIntent ou AddMediaIntent.
	 *
	 *
	 * @param restId
	 * @param key
	 * @param requestCode
	 */
	public void launchMichelinChooserAddPicture(final String restId, final String key, final int requestCode) {

		final Intent myIntent = new Intent(context, AddPictureChooserActivity.class);
		myIntent.putExtra("poi_id", restId);
		myIntent.putExtra("key", key);
		context.startActivityForResult(myIntent, requestCode);
	}

	public void launchMichelinChooserAddPicture(final String restId, final String key, String originUniverse, String objSubType,
			final int requestCode) {

		final Intent myIntent = new Intent(context, AddPictureChooserActivity.class);
		myIntent.putExtra("poi_id", restId);
		myIntent.putExtra("key", key);

		myIntent.putExtra("origin_universe", originUniverse);
		myIntent.putExtra("obj_subtype", objSubType);

		context.startActivityForResult(myIntent, requestCode);
	}

    /* ***************************************
     * 
     * Work - Home Address
     * 
     */

    /**
     * Get the work address
     *
     * @return the work address, or null
     */
    public APIFavoritePOI getWorkAddress() {
        if (SessionHelper.getInstance() != null) {
            return SessionHelper.getInstance()
                    .getMcm_workAdress();
        }
        return null;

    }


    public static interface AddHomeOrWorkAddressListener {
        public void success();

        public void failure(Exception e);
    }

    /**
     * Set the work address
     *
     * @param address the address to be saved
     */
    public void setWorkAddress(final Context activityContext, final APIFavoritePOI address, final AddHomeOrWorkAddressListener listener) {
        // Renames the caller's own object. A null address throws here.
        address.setName("mcm_work");

        // Work uses slot 1 and the work folder id, while home uses slot 0. Results are forwarded
        // unchanged, so listener must be non-null.
        FavoriteHelper.getInstance()
                .addAddressToFolder(activityContext, address, 1, SessionHelper.getInstance().getMcm_workAdress_folder_id(),
                        new AddHomeOrWorkAddressListener() {

                            @Override
                            public void success() {
                                listener.success();
                            }

                            @Override
                            public void failure(Exception e) {
                                listener.failure(e);
                            }
                        });
    }


    /**
     * Get the home address
     *
     * @return the home address, or null
     */
    public APIFavoritePOI getHomeAddress() {
        if (SessionHelper.getInstance() != null) {
            return SessionHelper.getInstance()
                    .getMcm_homeAdress();
        }
        return null;

    }

    /**
     * Set the home address
     *
     * @param address the address to be saved
     */
    public void setHomeAddress(final Context activityContext, final APIFavoritePOI address, final AddHomeOrWorkAddressListener listener) {
        // Renames the caller's own object. A null address throws here.
        address.setName("mcm_home");

        // Home uses slot 0 and the home folder id. Results are forwarded unchanged to listener.
        FavoriteHelper.getInstance()
                .addAddressToFolder(activityContext, address, 0, SessionHelper.getInstance().getMcm_homeAdress_folder_id(),
                        new AddHomeOrWorkAddressListener() {

                            @Override
                            public void success() {
                                listener.success();
                            }

                            @Override
                            public void failure(Exception e) {
                                listener.failure(e);
                            }
                        });

    }

    public void launchMichelinAddReview(final String restId, final int requestCode) {

        final Intent myIntent = new Intent(context, AddReviewFormActivity.class);
        myIntent.putExtra("poi_id", restId);
        context.startActivityForResult(myIntent, requestCode);
    }

    public void launchMichelinAddReview(final String restId, String originUniverse, String objSubType, final int requestCode) {

        final Intent myIntent = new Intent(context, AddReviewFormActivity.class);
        myIntent.putExtra("poi_id", restId);
        myIntent.putExtra("origin_universe", originUniverse);
        myIntent.putExtra("obj_subtype", objSubType);
        context.startActivityForResult(myIntent, requestCode);
    }

	/**
	 * Cette méthode permet de lancer l'UI permettant d'accéder aux favoris
	 * (utilisateur connecté)
	 */
	public void launchMichelinMyFavorites(final int requestCode) {

		final Intent favoritesIntent = new Intent(context, FavoritesActivity.class);
		// Started for result, so the result comes back under requestCode.
		context.startActivityForResult(favoritesIntent, requestCode);
	}
}
