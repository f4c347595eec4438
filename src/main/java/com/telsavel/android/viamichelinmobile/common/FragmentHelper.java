/*
 * Static helpers that add, replace, show, hide, find and remove support-library fragments of a
 * FragmentActivity, keyed by tag or by container id. Most adders first look for a fragment under
 * the tag and reuse it, so repeated calls leave one instance, and only a fragment not yet added
 * triggers a transaction. Creation by reflection needs a public no-argument constructor.
 * addFragment throws the reflection errors, while addFragmentOrNull and the search-list helpers
 * log them and return null. removeFragment and changeFragmentVisibility commit allowing state
 * loss; the others commit normally, so they must run before the activity saves its state.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.fragments.Guidance3DInfoFragment;
import com.telsavel.android.viamichelinmobile.guidance.fragments.SymbolicGuidanceFragment;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.fragments.HistoryListFragment;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.MCMConnectionFragment;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.DisambiguationChooserDialogFragment;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.TemplateSearchListFragment;

import java.util.List;

public class FragmentHelper {

    public static final String TAG = FragmentHelper.class.getSimpleName();

    public static final String LOCATION_CHOOSER_FRAGMENT_TAG = "locationChooserFragment";
    public static final String ITI_ADDRESS_SEARCH_FRAGMENT_TAG = "itiAddressSearchFragment";
    /** The tags under which the screen system's builders find these fragments again to remove them. */
    public static final String GUIDANCE_SYMBOLIC_FRAGMENT_TAG = "GUIDANCE_SYMB_TAG";
    public static final String HISTORY_FRAGMENT_TAG = "historyFragment";
    public static final String MCM_CONNECTION_FRAGMENT_TAG = "MCMConnectionFragment";

    /**
     * Returns true only when a fragment exists under the tag and the activity is neither finishing
     * nor destroyed; otherwise nothing changes. The removal is committed allowing state loss, so
     * it still goes through after state is saved. The top back-stack entry is then popped
     * asynchronously.
     */
    public static boolean removeFragment(FragmentActivity fragmentActivity, String fragmentTag) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
        boolean fragmentFound = false;
        if (currentFragment != null && !fragmentActivity.isFinishing() && !fragmentActivity.isDestroyed()) {
            fragmentFound = true;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(currentFragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.popBackStack();
        }
        return fragmentFound;
    }

    /**
     * Add a fragment to the clazz/tag stack and return it, if the fragment is not present we just create it and add it
     *
     * @param activityContext The activity hosting the fragment
     * @param containerId The container id
     * @param addToBackStack Add to back stack
     * @param fragmentClass Fragment clazz
     * @param fragmentTag Fragment tag
     * @param arguments arguments of the fragment
     * @param <T> Fragment class that extends Fragment
     * @return the fragment added
     */
    public static <T extends Fragment> T addFragment(
            FragmentActivity activityContext,
            int containerId,
            boolean addToBackStack,
            Class<T> fragmentClass,
            String fragmentTag,
            Bundle arguments
    ) throws IllegalAccessException, InstantiationException {
        FragmentManager fragmentManager = activityContext.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        // Arguments are set only on a freshly created instance; a fragment found under the tag
        // keeps the arguments it already had.
        if (fragment == null) {
            fragment = fragmentClass.newInstance();
            fragment.setArguments(arguments);
        }
        // A fragment found under the tag is normally already added, in which case the transaction
        // is left uncommitted and the existing instance is returned.
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, fragmentTag);
            if (addToBackStack) {
                // A null back-stack name, so a later back press or popBackStack undoes this add.
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
        // The cast is unchecked: if the tag holds a fragment of another class, the
        // ClassCastException surfaces in the caller on assignment.
        return (T) fragment;
    }

    public static void showLocationChooserDialogFragment(
        FragmentManager fragmentManager,
        DisambiguationChooserDialogFragment.OnLocationClickListener locationClickListener,
        List<GeocodedLocation> proposals,
        int adapterType
    ) {
        // Creates and shows a new dialog on every call, even when one is already showing under the
        // same tag.
        DisambiguationChooserDialogFragment fragment = DisambiguationChooserDialogFragment
                .newInstance(locationClickListener, proposals, adapterType);
        fragment.show(fragmentManager, FragmentHelper.LOCATION_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * Reuses the instance found under Guidance3DInfoFragment.TAG or creates one, then adds it over
     * R.id.map_placeholder without a back-stack entry.
     */
    public static Guidance3DInfoFragment addGuidance3DFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Guidance3DInfoFragment fragment = (Guidance3DInfoFragment) fragmentManager
                .findFragmentByTag(Guidance3DInfoFragment.TAG);

        if (fragment == null) {
            fragment = new Guidance3DInfoFragment();
        }

        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.map_placeholder, fragment, Guidance3DInfoFragment.TAG)
                    .commit();
        }

        return fragment;
    }

    /**
     * The symbolic guidance over the map, added as addGuidance3DFragment adds the 3D one.
     */
    public static SymbolicGuidanceFragment addGuidanceFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SymbolicGuidanceFragment fragment = (SymbolicGuidanceFragment) fragmentManager
                .findFragmentByTag(GUIDANCE_SYMBOLIC_FRAGMENT_TAG);

        if (fragment == null) {
            fragment = new SymbolicGuidanceFragment();
        }

        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.map_placeholder, fragment, GUIDANCE_SYMBOLIC_FRAGMENT_TAG)
                    .commit();
        }

        return fragment;
    }

    /**
     * The itinerary history; the list always shows every history type.
     */
    public static HistoryListFragment showHistoryFragment(FragmentActivity activity, @IdRes int containerId, boolean addToBackStack, int historyType) {
        // The fragment gets no arguments, and a fragment already under HISTORY_FRAGMENT_TAG is
        // returned unchanged.
        return addFragmentOrNull(activity, containerId, addToBackStack, HistoryListFragment.class, HISTORY_FRAGMENT_TAG);
    }

    public static MCMConnectionFragment showMCMConnectionFragment(FragmentActivity activity, @IdRes int containerId, boolean addToBackStack) {
        return addFragmentOrNull(activity, containerId, addToBackStack, MCMConnectionFragment.class, MCM_CONNECTION_FRAGMENT_TAG);
    }

    /**
     * Wraps addFragment with null arguments. Reflection failures become a logged, reported error
     * and a null result that callers must check.
     */
    private static <T extends Fragment> T addFragmentOrNull(FragmentActivity activity, @IdRes int containerId, boolean addToBackStack, Class<T> fragmentClass, String fragmentTag) {
        try {
            return addFragment(activity, containerId, addToBackStack, fragmentClass, fragmentTag, null);
        } catch (IllegalAccessException | InstantiationException e) {
            VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error while adding fragment", e);
            return null;
        }
    }

    /**
     * Shows or hides the fragment that the layout holds at fragmentId; returns it, or null when
     * there is none.
     */
    public static Fragment changeFragmentVisibility(FragmentActivity activity, @IdRes int fragmentId, boolean visible) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The lookup is by container or layout id, so this acts on whatever fragment currently
        // occupies that id.
        Fragment fragment = fragmentManager.findFragmentById(fragmentId);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (visible) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            // Allowing state loss lets the show or hide run after state is saved, but such a
            // change is not kept if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
        return fragment;
    }

    public static TemplateSearchListFragment showAddressSearchListFragment(
            Class<? extends TemplateSearchListFragment> searchListFragmentClass,
            FragmentActivity activity,
            String filter,
            boolean addWithCurrentLocation,
            Location location,
            boolean launchVoiceReco,
            String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        TemplateSearchListFragment templateSearchListFragment = (TemplateSearchListFragment) fm.findFragmentByTag(tag);

        // Only a missing fragment is created. An existing one under the tag is returned as is, and
        // this call's filter, location and voice flag are ignored.
        if (templateSearchListFragment == null) {
            Bundle bundle = new Bundle();
            // These four keys carry the call's parameters in the new fragment's arguments; a null
            // location is stored as a null parcelable.
            bundle.putString("QUERY_ADDRESS", filter);
            bundle.putBoolean("WITH_CURRENT_LOCATION", addWithCurrentLocation);
            bundle.putParcelable("MAP_CENTER_LOCATION", location);
            bundle.putBoolean("LAUNCH_VOICE_RECO", launchVoiceReco);

            try {
                templateSearchListFragment = searchListFragmentClass.newInstance();
                templateSearchListFragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                // Replace removes whatever occupies R.id.fragment_placeholder, and no back-stack
                // entry is added, so back does not bring the previous content back.
                transaction.replace(R.id.fragment_placeholder, templateSearchListFragment, tag);
                transaction.commit();
            } catch (InstantiationException e) {
                // newInstance threw before the assignment, so the method returns null after
                // logging.
                VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error while replacing fragment", e);
            } catch (IllegalAccessException e) {
                VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error while accessing fragment", e);
            }
        }

        return templateSearchListFragment;
    }

    /**
     * @param activity The activity owning the fragment
     * @param tag      The tag linked to the fragment
     * @return the Fragment, or null if none find.
     */
    public static Fragment getFragment(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null) {
            return fragmentManager.findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * A fragment found under the tag is returned with no transaction and with its visibility
     * unchanged. Only a missing one is created, without arguments, and replaces whatever the
     * container holds.
     */
    public static <Frag extends Fragment> Frag showOrAddFragment(
            Class<? extends Frag> searchListFragmentClass,
            FragmentActivity activity,
            String fragmentTag,
            @IdRes int idContainer) {

        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentTag);

        if (fragment == null) {
            try {
                fragment = searchListFragmentClass.newInstance();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(idContainer, fragment, fragmentTag);
                transaction.commit();
            } catch (InstantiationException e) {
                VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error while replacing fragment", e);
            } catch (IllegalAccessException e) {
                VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error while accessing fragment", e);
            }
        }
        // Null when reflection failed.
        return (Frag) fragment;
    }
}
