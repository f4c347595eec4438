/*
 * Static helpers that the roaming feature calls with a FragmentActivity. One closes the map-style
 * chooser and the rating dialog if they are currently shown. The other asks the app-wide screen
 * history whether the roaming screen is the current one. Both do nothing when the activity is
 * null, and the check then returns false.
 */
package com.telsavel.android.viamichelinmobile.roaming.business;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.RoamingScreen;
import com.telsavel.android.viamichelinmobile.home.MapStyleChooserFragment;
import com.telsavel.android.viamichelinmobile.home.dialogs.RatingDialogFragment;

public class RoamingUtils {

    public static void hideDialogs(FragmentActivity activity) {
        if(activity != null){
            MapStyleChooserFragment mapChooserFrag = (MapStyleChooserFragment) FragmentHelper.getFragment(activity, "mapStyleFragment");
            // A dialog is dismissed only if it is attached and not already being removed, so a
            // second call while it is closing does nothing.
            if (mapChooserFrag != null && !mapChooserFrag.isRemoving() && mapChooserFrag.isAdded()) {
                mapChooserFrag.dismiss();
            }

            // on ferme la popup de notation, si elle est ouverte
            RatingDialogFragment ratingDialogFrag = (RatingDialogFragment) FragmentHelper.getFragment(activity, "RATING_DIALOG");
            if (ratingDialogFrag != null && !ratingDialogFrag.isRemoving() && ratingDialogFrag.isAdded()) {
                ratingDialogFrag.dismiss();
            }
        }
    }

    /**
     * Returns false when the activity is null, when no history exists, or when the current screen
     * is of any other type.
     */
    public static boolean isRoamingScreenVisible(FragmentActivity fragmentActivity){
            boolean screenVisible = false;
        if(fragmentActivity != null){
            ScreenHistory screenHistory = ScreenHistory.getScreenHistory(fragmentActivity.getApplicationContext());
            if (screenHistory != null && screenHistory.getCurrentScreen() instanceof RoamingScreen) {
                screenVisible = true;
            }
        }
        return  screenVisible;

    }
}
