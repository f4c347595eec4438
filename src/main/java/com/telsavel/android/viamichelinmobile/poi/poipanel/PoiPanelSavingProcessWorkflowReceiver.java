/*
 * Retained fragment that listens on the UI bus for requests to add an address or an itinerary to
 * favorites and hands the pending item to MMAFacade once an account is loaded. An address event
 * stores the POI and checks the account straight away. An itinerary event runs addItiUseCase's
 * connectable observable: its observer stores the itinerary on onNext and runs the account check
 * on onCompleted. When no account is loaded, the connection screen is shown, and a later
 * MCMEndConnectionEvent resumes the save. showMessageOnResult turns a returned intent into a
 * success or failure toast, and backToCaller leaves the connection screen.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.lifecycle.BusLifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.navigation.ui.utils.MToast;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MCMConnectionScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.search.business.events.MCMEndConnectionEvent;

import rx.Observer;
import rx.Subscription;
import rx.observables.ConnectableObservable;

public class PoiPanelSavingProcessWorkflowReceiver extends LifeCycleFragment {

    public static final String TAG = PoiPanelSavingProcessWorkflowReceiver.class.getSimpleName();
    public static final String RESULT = "RESULT";


    protected MCMFavoriteUtils mcmFavoriteUtils = new MCMFavoriteUtils();

    protected MMAFacade mmaFacade;
    protected AddItiUseCase addItiUseCase;
    /**
     * Request codes passed with each favorite launch; the two values differ so an address result
     * can be told apart from an itinerary result.
     */
    public static final int ADD_FAVORITE_ADDRESS_REQUEST_CODE = 14001;
    public static final int ADD_FAVORITE_ITINERARY_REQUEST_CODE = 14002;


    /**
     * Pending items; non-null means the item is waiting to be saved, and each is cleared right
     * after its launch.
     */
    private APIFavoritePOI mcmPoi;
    private APIFavoriteItinerary mcmIti;
    private Subscription mcmFavoriteReverseGeocodedSubscription;
    private MapActivity mapActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the pending mcmPoi and mcmIti across configuration changes,
        // so a favorite that is waiting on the connection screen is not lost.
        setRetainInstance(true);
        mmaFacade = new MMAFacade(getActivity(), getString(R.string.authKey));
        addItiUseCase = new AddItiUseCase(new ReverseGeocoding());
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        // Adds a lifecycle bound to the UI bus, which is how the onEvent methods below receive
        // events.
        addLifeCycle(new BusLifeCycle<>(BusUiProvider.getInstance()));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MapActivity; any other activity makes this cast throw
        // ClassCastException.
        mapActivity = (MapActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing on pause drops an itinerary conversion that is still running, so its
        // result is never stored or saved.
        if (mcmFavoriteReverseGeocodedSubscription != null) {
            mcmFavoriteReverseGeocodedSubscription.unsubscribe();
        }
    }

    public void onEvent(AddAddressToFavoriteEvent event) {
        mcmPoi = event.getPoi();
        checkConnectionAndSaveToStore();
    }

    public void onEvent(AddItineraryToFavoriteEvent event) {
        TravelRequestOption<MTPLocation> iti = event.getTravelRequestOption();
        // Subscribe comes before connect so that the observer receives every emission of the
        // connectable observable.
        ConnectableObservable<APIFavoriteItinerary> observable = addItiUseCase.createObservable(getActivity(), iti);
        mcmFavoriteReverseGeocodedSubscription = observable.subscribe(saveToStoreObserver());
        observable.connect();
    }

    /**
     * When the connection ends, launch save to store
     */
    public void onEventMainThread(MCMEndConnectionEvent event) {
        // Saves whatever is still pending, which may be nothing, because saved items were already
        // cleared.
        saveToStore();
    }


    /**
     * If the stream completes without onNext, mcmIti stays null and the check that follows saves
     * only a pending address, if there is one.
     */
    private Observer<APIFavoriteItinerary> saveToStoreObserver() {
        return new Observer<APIFavoriteItinerary>() {
            @Override
            public void onCompleted() {
                checkConnectionAndSaveToStore();
            }

            @Override
            public void onError(Throwable e) {
                MLog.e(TAG, TAG, e);
                showErrorToast(getActivity());
            }

            @Override
            public void onNext(APIFavoriteItinerary MCMIti) {
                mcmIti = MCMIti;
            }
        };
    }

    private void checkConnectionAndSaveToStore() {
        // Loads an account already stored on the device, so a user who has signed in skips the
        // connection screen.
        if (mmaFacade.hasAccountInAccountManager(getActivity())) {
            mmaFacade.fetchAccountInAccountManager(getActivity());
        }
        if (mmaFacade != null && mmaFacade.isAccountLoaded()) {
            saveToStore();
        } else {
            MCMConnectionConf conf = new MCMConnectionConf();
            // Hiding the skip button leaves the user a choice between connecting and backing out.
            conf.setSkipVisible(false);
            mapActivity.loadScreen(new MCMConnectionScreen(conf), true);
        }
    }

    private void saveToStore() {
        // Both checks run on every call, so an address and an itinerary can both be saved in one
        // pass, address first.
        if (shouldSavePoiAddress()) savePoiAddress();
        if (shouldSaveItinerary()) saveItinerary();
    }



    private void saveItinerary() {
        mmaFacade.launchMichelinAddItineraryToFavorite(mcmIti, ADD_FAVORITE_ITINERARY_REQUEST_CODE);
        // Clearing after launch stops a later end-connection event from launching the same
        // itinerary again.
        mcmIti = null;
    }

    private boolean shouldSaveItinerary() {
        return mcmIti != null;
    }

    private boolean shouldSavePoiAddress() {
        return mcmPoi != null;
    }

    private void savePoiAddress() {
        mmaFacade.launchMichelinAddAddressToFavorite(mcmPoi, ADD_FAVORITE_ADDRESS_REQUEST_CODE);
        mcmPoi = null;

    }

    private boolean shouldBackToCaller() {
        MainMapScreen currentScreen = ScreenHistory.getScreenHistory(mapActivity).getCurrentScreen();
        return currentScreen instanceof MCMConnectionScreen;
    }

    public void showMessageOnResult(Context context, Intent data) {
        // Success only when the RESULT extra is exactly "OK"; a null intent, a missing extra, or
        // any other string shows the failure toast.
        if (data != null && data.getStringExtra(RESULT) != null && data.getStringExtra(RESULT).equals("OK")) {
            showSuccessToast(context);
        } else {
            showErrorToast(context);
        }
    }

    private void showSuccessToast(Context context) {
        showMessage(context, R.string.favorite_added, R.layout.toast_adress_added);
    }

    private void showErrorToast(Context context) {
        showMessage(context, R.string.favorite_failed, R.layout.toast_adress_failed);
    }

    private void showMessage(Context context, int resMessage, int resToastLayout) {
        MToast.showCustomToast(context, resToastLayout, context.getString(resMessage), Toast.LENGTH_LONG, Gravity.CENTER);
    }


    /**
     * Goes back only while the connection screen is current; on any other screen nothing happens.
     */
    public void backToCaller() {
       if (shouldBackToCaller()){
           mapActivity.onBackPressed();
       }
    }

}
