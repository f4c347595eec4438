/*
 * Static helpers that show, hide and query this app's fragments through the activity's support
 * FragmentManager, each fragment found again later by a fixed tag constant. Most show methods
 * build an argument Bundle and pass it to addFragment or replaceFragment. Those reuse a fragment
 * already registered under the tag and commit only when it is not added. The is_phone boolean
 * resource picks the path: on phones fragments are added on top, elsewhere they replace the
 * container's content. hideFragment removes a visible tagged fragment and pops the back stack, and
 * handleUpButton chains it over several tags.
 */
package com.telsavel.android.viamichelinmobile.helper;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.fragment.AddressCompletionListFragment;
import com.telsavel.android.viamichelinmobile.fragment.AddressSearchListFragment;
import com.telsavel.android.viamichelinmobile.fragment.HistoryListFragment;
import com.telsavel.android.viamichelinmobile.fragment.ItineraryFragment;
import com.telsavel.android.viamichelinmobile.fragment.LocationChooserDialogFragment;
import com.telsavel.android.viamichelinmobile.fragment.PoiListFragment;
import com.telsavel.android.viamichelinmobile.tablet.ItineraryDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelper {

    /**
     * Tags under which fragments are registered; every findFragmentByTag lookup in this class only
     * works if the same tag was given when the fragment was added, replaced or shown.
     */
    public static final String ITINERARY_DETAILS_FRAGMENT_TAG = "itineraryDetailsFragment";
    public static final String LOCATION_CHOOSER_FRAGMENT_TAG = "locationChooserFragment";
    public static final String HISTORY_FRAGMENT_TAG = "historyFragment";
    public static final String POI_LIST_FRAGMENT_TAG = "poiListFragment";
    public static final String MAP_ADDRESS_SEARCH_FRAGMENT_TAG = "mapAddressSearchFragment";
    public static final String ITI_ADDRESS_SEARCH_FRAGMENT_TAG = "itiAddressSearchFragment";
    public static final String ITINERARY_FRAGMENT_TAG = "itiSearchFragment";
    public static final int ITINERARY_FRAGMENT_TAB_INDEX = 1;

    /**
     * Returns the fragment already registered under fragmentTag if there is one; otherwise it
     * creates a new aFragmentSubClass through its public no-arg constructor and gives it the
     * arguments. A reused fragment keeps its old arguments, and the new Bundle is ignored.
     * Failures from newInstance reach the caller as IllegalAccessException or
     * InstantiationException.
     */
    public static <T extends Fragment> T replaceFragment(FragmentActivity activity, int containerViewId, boolean addToBackStack , Class<T> aFragmentSubClass, String fragmentTag, Bundle arguments) throws IllegalAccessException, InstantiationException {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        T attachedFragment = (T) fragmentManager.findFragmentByTag(fragmentTag);
        if( attachedFragment == null ){
            attachedFragment = aFragmentSubClass.newInstance();
            attachedFragment.setArguments(arguments);
        }
        // A fragment found by tag that is still added is returned as is, with no transaction and
        // no back-stack entry, so repeated calls do not stack duplicates.
        if( ! attachedFragment.isAdded()){
            fragmentTransaction.replace(containerViewId, attachedFragment, fragmentTag);
            if( addToBackStack) {
                // The entry has no name, and popBackStack() elsewhere undoes the top entry
                // whatever its name.
                fragmentTransaction.addToBackStack(null);
            }
            // commit() schedules the transaction rather than running it, so the returned fragment
            // may not be attached yet when the caller gets it.
            fragmentTransaction.commit();
        }
        return attachedFragment;
    }

    /**
     * Same lookup, reuse and commit rules as replaceFragment, but the fragment is added over
     * whatever the container already holds instead of removing it. The phone branches below use
     * this path.
     */
    public static <T extends Fragment> T addFragment(FragmentActivity activity, int containerViewId, boolean addToBackStack , Class<T> aFragmentSubClass, String fragmentTag, Bundle arguments) throws IllegalAccessException, InstantiationException {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        T attachedFragment = (T) fragmentManager.findFragmentByTag(fragmentTag);
        if( attachedFragment == null ){
            attachedFragment = aFragmentSubClass.newInstance();
            attachedFragment.setArguments(arguments);
        }
        if( ! attachedFragment.isAdded()){
            fragmentTransaction.add(containerViewId, attachedFragment, fragmentTag);
            if( addToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        }
        return attachedFragment;
    }

    /**
     * Acts only when a fragment is registered under fragmentTag and isVisible() is true, and then
     * returns true. A missing or non-visible fragment leaves everything untouched and returns
     * false. The popBackStack call undoes whatever the top back-stack entry is, so it matches this
     * fragment only when this fragment was the last one shown with addToBackStack true.
     */
    public static boolean hideFragment(FragmentActivity activity, String fragmentTag) {
        boolean wasHidden = false;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment attachedFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if ( attachedFragment != null && attachedFragment.isVisible() ) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(attachedFragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
            wasHidden = true;
        }
        return wasHidden;
    }

    public static void popBackStack(FragmentActivity fragmentActivity){
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * Adds the address search list to the container, using displayInFullScreen as the
     * addToBackStack flag and storing isDisplayFullList under need_current_location. The activity
     * must implement AddressCompletionListFragment.AddressesListItemClickListener, or the cast
     * throws ClassCastException. The listener is set again on every call, including when an
     * existing fragment is reused.
     */
    public static void showSearchFragment(FragmentActivity mapFragmentActivity, int containerId, boolean isDisplayFullList, String searchFieldValue, boolean displayInFullScreen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_current_location", isDisplayFullList);
        bundle.putString("LOCATION_KEY", searchFieldValue);
        try {
            AddressSearchListFragment addressSearchListFragment = FragmentHelper.addFragment(mapFragmentActivity, containerId, displayInFullScreen, AddressSearchListFragment.class, MAP_ADDRESS_SEARCH_FRAGMENT_TAG, bundle);
            addressSearchListFragment.setItemClickedListener((AddressCompletionListFragment.AddressesListItemClickListener) mapFragmentActivity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the chooser through its own show method under LOCATION_CHOOSER_FRAGMENT_TAG, without
     * first looking for one already registered under that tag. The locations are copied into a new
     * ArrayList, the type putParcelableArrayList needs, and a null list makes that copy throw
     * NullPointerException.
     */
    public static void showLocationChooserDialogFragment(FragmentManager fragmentManager, LocationChooserDialogFragment.OnLocationClickListener onLocationClickListener, List<? extends  Parcelable> locations, int positionOfItemInList){
        LocationChooserDialogFragment locationChooserDialogFragment = LocationChooserDialogFragment.newInstance(onLocationClickListener);
        Bundle locationChooserBundle = new Bundle();
        locationChooserBundle.putInt("LOCATION_VIEW_KEY", positionOfItemInList);
        locationChooserBundle.putParcelableArrayList("LOCATIONS_KEY", new ArrayList<>(locations));
        locationChooserDialogFragment.setArguments(locationChooserBundle);
        locationChooserDialogFragment.show(fragmentManager, LOCATION_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * On phones the itinerary fragment is added on top, and on other devices it replaces the
     * container's content. Reflection exceptions are caught and printed here, so on failure the
     * caller receives null rather than an exception.
     */
    public static ItineraryFragment showItineraryFragment(FragmentActivity activity, int containerId, boolean addToBackStack, List<? extends Parcelable> itineraryLocations) throws IllegalAccessException, InstantiationException {
        ItineraryFragment itineraryFragment = null;

        try {
            boolean isPhone = activity.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                itineraryFragment = FragmentHelper.addFragment(activity, containerId, addToBackStack, ItineraryFragment.class, ITINERARY_FRAGMENT_TAG, getArgsForItineraryFragment(itineraryLocations));
            } else {
                itineraryFragment = FragmentHelper.replaceFragment(activity, containerId, addToBackStack, ItineraryFragment.class, ITINERARY_FRAGMENT_TAG, getArgsForItineraryFragment(itineraryLocations));
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return itineraryFragment;
    }

    /**
     * Stores the locations only when there are at least two: a list of 1 gives an empty bundle,
     * while a list of 2 is stored under ITINERARY_LOCATIONS. The list is cast, not copied, so it
     * must already be an ArrayList or ClassCastException is thrown.
     */
    private static Bundle getArgsForItineraryFragment(List<? extends Parcelable> itineraryLocations) {
        Bundle bundle = new Bundle();
        if (itineraryLocations!= null && itineraryLocations.size() > 1){
            bundle.putParcelableArrayList("ITINERARY_LOCATIONS",(ArrayList<? extends Parcelable>) itineraryLocations);
        }
        return bundle;
    }

    /**
     * Passes poiGroup under POI_KEY and uses the same phone add versus replace choice as
     * showItineraryFragment. Reflection failures are printed, and the list is then not shown.
     */
    public static void showPoiListFragment(FragmentActivity activity, int containerId, boolean addToBackStack, Poi poiGroup) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("POI_KEY",poiGroup);
        try {
            boolean isPhone = activity.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                addFragment(activity, containerId, addToBackStack, PoiListFragment.class, POI_LIST_FRAGMENT_TAG, bundle);
            } else {
                replaceFragment(activity, containerId, addToBackStack, PoiListFragment.class, POI_LIST_FRAGMENT_TAG, bundle);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    /**
     * indexInDialogList is stored as DB_MODE. addToBackStack is a boxed Boolean that is unboxed
     * when passed on, so null throws NullPointerException.
     */
    public static void showHistoryFragment(FragmentActivity activity, int containerId, Boolean addToBackStack, int indexInDialogList) {
        Bundle historyFragmentArgs = new Bundle();
        historyFragmentArgs.putInt("DB_MODE", indexInDialogList);

        try {
            boolean isPhone = activity.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                addFragment(activity, containerId, addToBackStack, HistoryListFragment.class, HISTORY_FRAGMENT_TAG, historyFragmentArgs);
            }  else {
                replaceFragment(activity, containerId, addToBackStack, HistoryListFragment.class, HISTORY_FRAGMENT_TAG, historyFragmentArgs);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * If a history fragment is already registered, it is only told to updateList and
     * indexInDialogList is ignored. Otherwise a new one is created from indexInDialogList and
     * replaces the container's content without a back-stack entry.
     */
    public static void refreshHistoryFragment(FragmentActivity activity, int containerId, int indexInDialogList) {
        Bundle historyFragmentArgs = new Bundle();
        historyFragmentArgs.putInt("DB_MODE", indexInDialogList);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        HistoryListFragment itineraryFragment = (HistoryListFragment) fragmentManager.findFragmentByTag(HISTORY_FRAGMENT_TAG);
        if( itineraryFragment != null ){
            itineraryFragment.updateList();
        } else {
            itineraryFragment = HistoryListFragment.newInstance(indexInDialogList);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerId, itineraryFragment, HISTORY_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    /**
     * When no details fragment is registered, it creates one, replaces the container's content
     * without a back-stack entry and returns true. Otherwise it passes pagerItineraries to
     * updateUiWithNewData(true, 0, ...) and returns false, so indexToDisplayFirstInViewPager is
     * used only on first creation.
     */
    public static boolean showItineraryDetailsFragment(FragmentActivity activity, int containerId, int indexToDisplayFirstInViewPager, ItineraryWithAlternatives pagerItineraries) {
        boolean wasHidden = false;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ItineraryDetailFragment itineraryDetailFragment = (ItineraryDetailFragment) fragmentManager.findFragmentByTag(ITINERARY_DETAILS_FRAGMENT_TAG);
        if( itineraryDetailFragment == null ){
            itineraryDetailFragment = ItineraryDetailFragment.newInstance(indexToDisplayFirstInViewPager, pagerItineraries);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerId, itineraryDetailFragment, ITINERARY_DETAILS_FRAGMENT_TAG);
            fragmentTransaction.commit();
            wasHidden = true;
        } else {
            itineraryDetailFragment.updateUiWithNewData(true, 0, pagerItineraries);
        }
        return wasHidden;
    }

    /**
     * On phones the short-circuit || stops at the first tag whose fragment hideFragment closes, so
     * one Up press closes at most one fragment, trying map search, itinerary search, history,
     * itinerary and POI list in that order. On other devices it returns false and hides nothing.
     */
    public static boolean handleUpButton(FragmentActivity activity) {
        boolean isUpButtonHandled = false;
        boolean isPhone = activity.getResources().getBoolean(R.bool.is_phone);
        if( isPhone ){
            isUpButtonHandled = hideFragment(activity, MAP_ADDRESS_SEARCH_FRAGMENT_TAG) ||
                    hideFragment(activity, ITI_ADDRESS_SEARCH_FRAGMENT_TAG) ||
                    hideFragment(activity, HISTORY_FRAGMENT_TAG) ||
                    hideFragment(activity, ITINERARY_FRAGMENT_TAG) ||
                    hideFragment(activity, POI_LIST_FRAGMENT_TAG);
        }
        return isUpButtonHandled;
    }

    /**
     * Hides the itinerary fragment and then the history fragment. Each one found visible pops one
     * back-stack entry, so up to two entries are popped.
     */
    public static void hideHistoryFragment(FragmentActivity activity){
        hideFragment(activity, ITINERARY_FRAGMENT_TAG);
        hideFragment(activity, HISTORY_FRAGMENT_TAG);
    }

    /**
     * Returns true when any of the four checked tags is registered and not being removed.
     * ITI_ADDRESS_SEARCH_FRAGMENT_TAG is not among them, and the fragments need not actually be
     * visible.
     */
    public static boolean areFragmentsVisible(FragmentActivity mapFragmentActivity){
        boolean areFragmentsInHierarchyOrBackStack = false;
        FragmentManager fragmentManager = mapFragmentActivity.getSupportFragmentManager();
        // Runs pending commits first, so fragments just added or removed are reflected in the tag
        // lookups below.
        fragmentManager.executePendingTransactions();
        areFragmentsInHierarchyOrBackStack = (isFragmentInViewHierarchyOrInBackStack(mapFragmentActivity, MAP_ADDRESS_SEARCH_FRAGMENT_TAG) ||
                isFragmentInViewHierarchyOrInBackStack(mapFragmentActivity, ITINERARY_FRAGMENT_TAG)||
                isFragmentInViewHierarchyOrInBackStack(mapFragmentActivity, HISTORY_FRAGMENT_TAG)||
                isFragmentInViewHierarchyOrInBackStack(mapFragmentActivity, POI_LIST_FRAGMENT_TAG));

        return areFragmentsInHierarchyOrBackStack;
    }

    public static boolean isFragmentInViewHierarchyOrInBackStack(FragmentActivity mapFragmentActivity, String fragmentTag) {
        FragmentManager fragmentManager = mapFragmentActivity.getSupportFragmentManager();
        Fragment attachedFragment = fragmentManager.findFragmentByTag(fragmentTag);
        // A fragment counts only when the manager finds it by tag and isRemoving() is false, so
        // one whose removal has been committed is not counted.
        return attachedFragment != null && ! attachedFragment.isRemoving();
    }

    public static Fragment getFragment(FragmentActivity mapFragmentActivity, String fragmentTag) {
        FragmentManager fragmentManager = mapFragmentActivity.getSupportFragmentManager();
        // findFragmentByTag returns null when no fragment has this tag.
        return fragmentManager.findFragmentByTag(fragmentTag);
    }
}
