/*
 * Finds the device position for registered SearchLocationListener objects by combining a GPS
 * settings check, fused location updates, an optional progress dialog and a timeout.
 * fetchGeoLocationWithOrWithoutGps checks the settings, then onSettingSatisfied either hands back
 * the cached last position at once or subscribes to updates. Each update goes to every listener
 * and to the UI bus; a failure or timeout notifies every listener and shows an error dialog.
 * setActivity must be called before fetching, since the activity is read through a weak reference
 * that is otherwise null. Listeners stay registered after success, so updates keep arriving until
 * stopFetchLocation.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.garvetor.android.navigation.core.location.LocationChangedWithTimeoutListener;
import com.telsavel.android.common.PermissionHelper;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.android.viamichelinmobile.common.dialogs.VMNDialog;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.ui.location.GpsCheckingListener;
import com.telsavel.android.viamichelinmobile.ui.location.GpsSettingChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationController implements Handler.Callback, LocationChangedWithTimeoutListener {


    public static final int REQUEST_LOCATION_WITH_OR_WITHOUT_GPS = 43;

    /**
     * The delay before the timeout message fires: 10 seconds.
     */
    private static final long TIME_OUT_MS = 10000; // in milliseconds;
    private static final int GEO_LOCATION_FAILED = -51;

    private WeakReference<FragmentActivity> weakActivity;
    private AtomicBoolean showSearchDialog = new AtomicBoolean(false);
    /**
     * Created with this object as its callback, so timeout messages reach handleMessage. The
     * Handler binds to the constructing thread's Looper, which must exist.
     */
    private Handler geoLocationHandler = new Handler(this);

    /**
     * A set, so adding the same listener twice keeps one entry. Every loop iterates over a copy,
     * so a listener may remove itself while being notified.
     */
    private Set<SearchLocationListener> listeners = new HashSet<>();

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    protected VMNDialog searchDialog;

    private GpsSettingChecker gpsSettingChecker = new GpsSettingChecker();

    /**
     * Set only by the fused location callback and never cleared, so it survives stopFetchLocation
     * and later fetches start from it.
     */
    private Location lastPosition;

    public static void displayErrorDialog(FragmentActivity fragmentActivity) {
        // Display the error dialog only if the activity is still there. It may be closed or currently closing
        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
            DialogFactory dialogFactory = new DialogFactory();
            dialogFactory.displayCustomDialog(fragmentActivity, null,
                    fragmentActivity.getString(R.string.unable_to_find_location_with_best_accuracy));
        }
    }

    public void checkGpsSetting(Activity activity, int requestCode, GpsCheckingListener gpsCheckingListener) {
        gpsSettingChecker.checkGpsSetting(activity,
                requestCode,
                gpsCheckingListener);
    }

    public void fetchGeoLocationWithOrWithoutGps(final SearchLocationListener locationListener) {
        listeners.add(locationListener);
        Log.i("LocationController","checkGpsSetting fetchGeoLocationWithOrWithoutGps");
        // Both outcomes continue to onSettingSatisfied, so a location is sought even when the GPS
        // setting stays off. When a resolution dialog is shown instead, its result arrives later
        // through onGPSDialogResolutionReturn.
        GpsCheckingListener gpsCheckingListener = new GpsCheckingListener() {
            @Override
            public void onGPSSettingSatisfied() {
                onSettingSatisfied(locationListener);
                Log.i("LocationController","onGPSSettingSatisfied");
            }

            @Override
            public void onGPSSettingNotSatisfied() {
                onSettingSatisfied(locationListener);
                Log.i("LocationController","onGPSSettingNotSatisfied");
            }

            @Override
            public void onGPSDialogResolutionDisplayed() {

                Log.i("LocationController","onGPSDialogResolutionDisplayed");

            }
        };

        gpsSettingChecker.checkGpsSetting(weakActivity.get(),
                REQUEST_LOCATION_WITH_OR_WITHOUT_GPS,
                gpsCheckingListener);
    }

    /**
     * RESULT_OK resumes the search for every registered listener; RESULT_CANCELED is treated as a
     * failure with an error dialog; any other code is ignored.
     */
    public void onGPSDialogResolutionReturn(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                List<SearchLocationListener> listenerList = new ArrayList<>(listeners);
                for (SearchLocationListener locationListener : listenerList) {
                    if (locationListener != null) {
                        onSettingSatisfied(locationListener);
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                geoLocationFailed();
                break;
            default:
                break;
        }
    }

    private void onSettingSatisfied(SearchLocationListener locationListener) {
        addListener(locationListener);
        // A cached position short-circuits the search: listeners receive it immediately, and no
        // updates or dialog start.
        Location lastKnowLocation = getLastKnownLocation();
        if (lastKnowLocation != null) {
            onSuccessLocationReceived(lastKnowLocation);
        } else {
            requestLocationUpdates();
            displaySearchDialogIfSet();
        }
    }

    /**
     * Interrupt the process even if it's finished
     */
    public void stopFetchLocation() {

        unBind();
        removeGeoLocationCallbacks();
        dismissSearchDialog();
    }

    void requestLocationUpdates() {
        // Needs a live activity and location permission. The null check on locationCallback keeps
        // a single subscription, so repeated calls do nothing until unBind clears it.
        if (weakActivity.get() != null && PermissionHelper.INSTANCE.isLocationPermissionGranted(weakActivity.get()) && locationCallback == null) {

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(weakActivity.get());

            LocationRequest locationRequest = LocationRequest.create();
            // High-accuracy updates about every 1000 ms, which keep coming until unBind removes
            // the callback.
            locationRequest.setInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    for (Location location : locationResult.getLocations()) {
                        LocationController.this.lastPosition = location;
                        onSuccessLocationReceived(location);
                    }
                }
            };
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    private void unBind() {
        if(fusedLocationClient!=null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            // Clearing the callback lets a later requestLocationUpdates subscribe again.
            locationCallback = null;
        }
    }

    public void shouldShowSearchDialog(boolean showSearchDialog) {
        this.showSearchDialog.getAndSet(showSearchDialog);
    }

    /**
     * Only when the flag is set does this show the dialog and arm the 10-second timeout, so a
     * search started without the flag never times out.
     */
    void displaySearchDialogIfSet() {
        if (showSearchDialog.get()) {
            initLocationSearchDialog();
            if (searchDialog != null) {
                searchDialog.show();
                searchDialog.showButtons(false);
            }
            sendTimeOutFailedMessage();

        }
    }

    @Override
    public void onLocationSearchTimeout() {

    }

    private void initLocationSearchDialog() {
        FragmentActivity activity = weakActivity.get();
        // The dialog is built once and reused. Cancelling it drops the reference and clears the
        // flag, so it is not shown again until the flag is re-enabled.
        if (activity != null && !activity.isFinishing() && searchDialog == null) {
            searchDialog = new VMNDialog(activity);
            searchDialog.setMessage(activity.getString(R.string.location_in_progress));
            searchDialog.showProgressView(true);
            searchDialog.setCancelable(true);
            searchDialog.setNegativeButton(R.string.skip_location_refinement, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            searchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    searchDialog = null;
                    showSearchDialog.set(false);
                }
            });
        }
    }

    private void sendTimeOutFailedMessage() {
        Message message = new Message();
        message.what = GEO_LOCATION_FAILED;
        // An earlier pending timeout is not replaced, so two may be queued. Success, handleMessage
        // and stopFetchLocation each clear every pending message.
        geoLocationHandler.sendMessageDelayed(message, TIME_OUT_MS);
    }

    private void dismissSearchDialog() {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == GEO_LOCATION_FAILED) {
            geoLocationFailed();
        }
        // Runs for any message, so after one timeout no other pending message can report a second
        // failure.
        removeGeoLocationCallbacks();
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    /**
     * Listeners are notified but not removed, and updates are not stopped, so a position arriving
     * after the timeout is still delivered.
     */
    private void geoLocationFailed() {
        List<SearchLocationListener> listenerList = new ArrayList<>(listeners);
        for (SearchLocationListener locationListener : listenerList) {
            locationListener.onLocationFailed();
        }
        dismissSearchDialog();
        showSearchDialog.getAndSet(false);

        if (weakActivity != null && weakActivity.get() != null) {
            displayErrorDialog(weakActivity.get());
        }
    }

    private void removeGeoLocationCallbacks() {
        if (geoLocationHandler != null) {
            geoLocationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Synchronized so that deliveries notify listeners one at a time. Clearing the dialog, flag
     * and pending timeout first means a later timeout cannot report failure after this success.
     */
    private synchronized void onSuccessLocationReceived(Location location) {
        dismissSearchDialog();
        shouldShowSearchDialog(false);
        geoLocationHandler.removeCallbacksAndMessages(null);
        List<SearchLocationListener> listenerList = new ArrayList<>(listeners);
        for (SearchLocationListener locationListener : listenerList) {
            if (locationListener != null) {
                locationListener.onLocationReceived(location);
            }
        }
        // Besides the listeners, every success is broadcast as an OnSuccessLocationReceived event
        // on the UI bus.
        BusUiProvider.getInstance().post(new OnSuccessLocationReceived(location));
    }

    public void removeListener(SearchLocationListener locationListener) {
        listeners.remove(locationListener);
    }

    public void addListener(SearchLocationListener locationListener){
        listeners.add(locationListener);
    }

    public interface SearchLocationListener {
        void onLocationFailed();

        void onLocationReceived(Location location);
    }

    public void setActivity(FragmentActivity activity){
        this.weakActivity = new WeakReference<>(activity);
    }

    /**
     * Returns only the cached field, which is null until a fused update has arrived in this
     * controller.
     */
    public Location getLastKnownLocation() {
        return lastPosition;
    }
}
