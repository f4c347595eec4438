package com.garvetor.android.michelinlocation.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.michelinlocation.R;
import com.garvetor.android.michelinlocation.fragment.NoGPSDialogFragment;

/**
 *
 * Utility class of Geolocation.
 *
 */
public final class GeolocationUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private GeolocationUtils(){
        // This is a utility class you shall not instanciate
    }
    
    /**
     * Check if the GPS Location is enabled.
     * 
     * @return true if GPS is enabled {@link Boolean}
     */
    public static boolean isGpsEnabled(Context context) {

        // Looked up on every call, so the result reflects the current provider state.
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE );
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * Check if mockLocation is enabled.
     * 
     * @return if mockLocation is enabled {@link Boolean}
     */
    public static boolean isMockLocationPermissionEnabled(Context context) {

        String mockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // Any stored value other than "0" counts as enabled.
        return  mockLocation != null && ! mockLocation.equals("0");
    }
    
    /**
     * Check if the any Location Source is enabled
     *
     * @return true if a location source is enabled {@link Boolean}
     */
    public static boolean isLocationEnabled(Context context) {

        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE );
        // Network is checked first and GPS is only queried when network is off; either provider
        // being on gives true.
        return manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) || GeolocationUtils.isGpsEnabled(context);
    }
    
    /**
     * Check if the GPS location is supported by the device.
     * 
     * @param context {@link Context}
     * @return {@code true} if the GPS location is supported {@link Boolean}
     */
    public static boolean hasLocationGpsFeature(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // Reports whether the hardware exists, not whether GPS is switched on; see isGpsEnabled
        // for that.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
    
    /**
     * Show the NoGPSDialogFragment when the user's GPS is disabled.
     * 
     * @param activity {@link FragmentActivity}.
     * @param dialogFragmentResourceId Integer value of the resource id given to the NoGPSDialogFragment
     */
    public static void showErrorGpsDisabledDialog(FragmentActivity activity, int dialogFragmentResourceId){

        NoGPSDialogFragment noGPSFragment = NoGPSDialogFragment.newInstance(dialogFragmentResourceId);
        // Both dialog variants use the same tag, so either one can be found under it in the
        // fragment manager.
        noGPSFragment.show(activity.getSupportFragmentManager(), "NoGPSDialogFragment");
    }
    
    /**
     * Show the NoGPSDialogFragment when the user's GPS is disabled.
     * 
     * @param activity {@link FragmentActivity}.
     */
    public static void showErrorGpsDisabledDialog(FragmentActivity activity){

        // -1 is passed when the caller has no resource id; NoGPSDialogFragment.newInstance decides
        // what it means.
        showErrorGpsDisabledDialog(activity, -1);
    }
    
    /**
     * Show the cancelable NoGPSDialogFragment when the user's Location Source is disabled.
     * 
     * @param activity {@link FragmentActivity}.
     * @param dialogFragmentResourceId Integer value of the resource id given to the NoGPSDialogFragment
     */
    public static void showErrorLocationSourceDisabledDialogCancelable(FragmentActivity activity, int dialogFragmentResourceId){

        // The extra true argument selects the cancelable variant of the dialog.
        NoGPSDialogFragment noGPSFragment = NoGPSDialogFragment.newInstance(true, dialogFragmentResourceId);
        noGPSFragment.show(activity.getSupportFragmentManager(), "NoGPSDialogFragment");
    }
    
    
    /**
     * Alert Dialog to display without a special intent.
     *
     * @param activity activity that references the dialog
     */
    public static void showNoFeatureGpsDialog(final FragmentActivity activity) {
        // The activity is the context, so the dialog is tied to that activity's window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.no_gps_feature));
        // A null listener means the button only dismisses the dialog.
        builder.setNeutralButton("OK", null);
        AlertDialog alert = builder.create();
        alert.show();
    }
    
}
