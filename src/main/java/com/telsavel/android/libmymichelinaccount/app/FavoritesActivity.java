/*
 * Shows the signed-in user's favorites, either as a list of folders or, when only one folder is
 * left, directly as that folder's contents, and lets the user open or delete the saved home or
 * work address. Each onResume runs init unless a visible favorites list fragment is already on
 * screen. init asks FavoriteHelper for the folders, and its callback passes them to
 * checkWhichFragmentToAdd, which drops empty home and work folders and picks the fragment that
 * addFragment installs. Tapping a folder pushes its contents onto the back stack, and tapping the
 * home or work row opens a popup handled by onMenuItemClick. After a successful delete,
 * needToRefresh is set and init runs again, so addFragment replaces the fragment even if one is
 * already attached.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.garvetor.android.R;
import com.garvetor.android.crossapp.ItineraryActions;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesListFragment;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives folder and address taps from the list fragments through FolderListItemClickListener,
 * and choices from the address popup through PopupMenu.OnMenuItemClickListener.
 */
public class FavoritesActivity extends MMABaseFragmentActivity implements FolderListItemClickListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = FavoritesActivity.class.getSimpleName();

    /**
     * Key under which onSaveInstanceState stores the current action bar title text.
     */
    private static final String ACTION_BAR_TITLE_BUNDLE_KEY = "abs_title";

    /**
     * Tag used both when replacing the list container and when looking the fragment up again with
     * findFragmentByTag.
     */
    private static final String FAVORITES_LIST_FRAGMENT_TAG = "favorites";

    private static final String ADD_NEW_FAVORITE_FRAGMENT_TAG = "new_favorite";

    /**
     * Tag of the folders overview fragment; its presence also decides whether back and up finish
     * the activity.
     */
    private static final String FOLDERS_LIST_FRAGMENT_TAG = "folders";

    /**
     * Compared case-insensitively with the main folder's name in renameDefaultFolder.
     */
    private static final String DEFAULT_FOLDER_NAME = "default Folder";

    private static final String FOLDERS_REQUESTED = "requested";

    public static final String ADD_NEW_MODE = "add_new_mode";

    /**
     * Set in onStop and cleared in onResume; the folders callback checks it so a late response
     * does not touch fragments while the activity is stopped.
     */
    private boolean isStopped = false;

    /**
     * While true, folder lists delivered to init's callback are ignored and the progress indicator
     * is left as it is.
     */
    private boolean addNewMode = false;

    /**
     * Address chosen in onListAddressClick; onMenuItemClick and deleteAddress act on it.
     */
    private APIFavoritePOI selectedAddressToDisplay;

    /**
     * Set after a successful delete so the next addFragment builds a new fragment and replaces the
     * current one even when a fragment with the same tag is already added; addFragment resets it.
     */
    private boolean needToRefresh = false;

    boolean activityAlive;// managed by the onCreate and onStop android methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // call before super

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Window features have to be requested before the base onCreate sets up the action bar and
        // before setContentView, hence the call above comes first.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // on inflate la vue
        setContentView(R.layout.activity_favorites);

        activityAlive = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A true flag and the current title go into the saved state before the framework saves its
        // own state.
        outState.putBoolean(FOLDERS_REQUESTED, true);

        outState.putString(ACTION_BAR_TITLE_BUNDLE_KEY, getSupportActionBar().getTitle().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the indeterminate progress indicator, then fetches the folders with the session's
     * account signature. The indicator is hidden in onError or once a fragment has been chosen.
     */
    private void init() {

        // On passe en mode progress bar
        ActionBar abs = getSupportActionBar();
        abs.setDisplayHomeAsUpEnabled(true);
        setProgressBarIndeterminateVisibility(true);

        FavoriteHelper.getInstance().fetchUserFavoritesFolders(this, true, SessionHelper.getInstance().getAccountSignature(),
                                                               new FavoriteHelper.FavoriteRequestListener() {
            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "Could not retrieve user folders", exception);
                setProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                // Results that arrive after onStop are only logged, so no fragment transaction is
                // committed while the activity is stopped. The progress indicator then stays
                // visible.
                if (isStopped) {
                    Log.w(TAG, "The current activity has stopped, unable to continue");
                }
                else if (!addNewMode) {
                    checkWhichFragmentToAdd(folders);
                    setProgressBarIndeterminateVisibility(false);
                    // view du message contaxtuel vide
                    ((RelativeLayout) findViewById(R.id.empty_view)).setVisibility(View.GONE);
                }
            }

            // Left empty because init only uses the folder list.
            @Override
            public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Walks the list backwards so removing entry i does not shift the entries still to be checked.
     * Example: [main, mcm_home with 0 items, mcm_work with 3 items] loses mcm_home, leaving two
     * folders, so the folder list is shown. The caller's list is changed in place.
     */
    private void checkWhichFragmentToAdd(List<APIFolder> folders) {
        for (int i = folders.size() - 1; i >= 0; i--) {
            // on supprime work et hom e si leurs tailles est à zero
            if (("mcm_work".equals(folders.get(i).getName()) && folders.get(i).getItemCount() == 0)
                || ("mcm_home".equals(folders.get(i).getName()) && folders.get(i).getItemCount() == 0)) {
                folders.remove(folders.get(i));
            }
        }

        // Exactly one remaining folder opens its contents directly. Zero or several folders show
        // the folder list.
        if (folders != null && folders.size() == 1) {
            addFragment(FAVORITES_LIST_FRAGMENT_TAG, folders);
        }
        else {
            addFragment(FOLDERS_LIST_FRAGMENT_TAG, folders);
        }
    }

    /**
     * Reuses the fragment already registered under the tag unless a refresh is pending. The
     * default folder is renamed before any fragment is built, so a new fragment receives the
     * localized name.
     */
    private void addFragment(String fragmentTag, List<APIFolder> folders) {
        ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // on remplace le "default folder" par "my first folder"
        renameDefaultFolder(folders);

        if (listFragment == null || needToRefresh) {
            if (fragmentTag.equals(FOLDERS_LIST_FRAGMENT_TAG)) {
                listFragment = FavoritesFoldersListFragment.newInstance(folders);
                getSupportActionBar().setTitle(R.string.my_favorites);
            }
            else {
                // The single-folder branch reads index 0 and relies on checkWhichFragmentToAdd
                // choosing this tag only when exactly one folder remains.
                String folderName = folders.get(0).getName();
                listFragment = FavoritesListFragment.newInstance(folderName, folders.get(0).getId());
                getSupportActionBar().setTitle(folderName);
            }
        }

        // An attached fragment is left untouched, title included, unless a refresh was requested.
        // replace is not added to the back stack, so this fragment becomes the root screen.
        if (!listFragment.isAdded() || needToRefresh) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.list_fragment_layout, listFragment, fragmentTag);
            ft.commit();
        }
        // Cleared after each call, so a refresh forces at most one replacement.
        needToRefresh = false;


    }

    /**
     * Always builds a new contents fragment and pushes it onto the back stack, so back or up pops
     * it and returns to the folder list.
     */
    private void addFavoritesListFragment(String folderName, String folderId) {
        ListFragment listFragment = FavoritesListFragment.newInstance(folderName, folderId);
        getSupportActionBar().setTitle(folderName);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (listFragment.isAdded()) {
            ft.remove(listFragment);
        }
        ft.replace(R.id.list_fragment_layout, listFragment, FAVORITES_LIST_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onListItemClick(String folderName, String folderId) {
        addFavoritesListFragment(folderName, folderId);
    }

    /**
     * Picks the list row to anchor the popup: home sits at row 0, and work is at row 1 only when a
     * home address exists. Example: with both set, tapping work anchors at row 1; with only work
     * set, it anchors at row 0.
     */
    @Override
    public void onListAddressClick(String folderName, String folderId) {
        int position = 0;
        // (home) ou work
        if (folderName.equals("mcm_work")) {
            if (SessionHelper.getInstance().getMcm_homeAdress() != null) {
                position = 1;
            }
            selectedAddressToDisplay = SessionHelper.getInstance().getMcm_workAdress();
        }
        else {
            position = 0;
            selectedAddressToDisplay = SessionHelper.getInstance().getMcm_homeAdress();
        }
        // With no stored address for the tapped kind, no popup appears.
        if (selectedAddressToDisplay != null) {
            ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(FOLDERS_LIST_FRAGMENT_TAG);
            if (listFragment != null) {
                // getChildAt counts only the rows currently laid out, and a null result means no
                // popup is shown.
                View anchorView = listFragment.getListView().getChildAt(position);
                if (anchorView != null) {
                    PopupMenu popup = new PopupMenu(this, anchorView);
                    popup.setOnMenuItemClickListener(this);
                    popup.inflate(R.menu.favorites_actions_poi_menu);
                    popup.show();
                }
            }
        }

    }

    /**
     * The up button follows the same pop-or-finish rules as onBackPressed, so the two should be
     * changed together.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {

                ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(FOLDERS_LIST_FRAGMENT_TAG);
                // If the folder list fragment is attached while the back stack is not empty, the
                // activity finishes instead of popping.
                if (listFragment != null && listFragment.isAdded()) {
                    finish();
                }
                else {
                    // popBackStackImmediate runs the pop synchronously, so the count read next
                    // already reflects it. An empty stack resets the title to the favorites label.
                    fm.popBackStackImmediate();
                    if (fm.getBackStackEntryCount() == 0) {
                        getSupportActionBar().setTitle(R.string.my_favorites);
                    }
                }
            }
            else {
                finish();
            }
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Changes the folder objects in place, and only the main folder whose name matches the default
     * name in any case. For example, a main folder named "DEFAULT FOLDER" gets the localized
     * first-folder label.
     */
    private void renameDefaultFolder(List<APIFolder> folders) {
        for (APIFolder folder : folders) {
            if (folder.isMainFolder() && DEFAULT_FOLDER_NAME.equalsIgnoreCase(folder.getName())) {
                folder.setName(getString(R.string.favorites_my_first_folder));
            }
        }

    }

    /**
     * Back stack non-empty with the folder list attached, or stack empty, finishes the activity;
     * otherwise the top entry is popped.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(FOLDERS_LIST_FRAGMENT_TAG);
            if (listFragment != null && listFragment.isAdded()) {
                finish();
            }
            else {
                fm.popBackStackImmediate();
                if (fm.getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(R.string.my_favorites);
                }
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onStop() {
        // Both flags are cleared before the framework's onStop runs.
        activityAlive = false;
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isStopped = false;
        // Amounts to "no favorites list fragment, or one that is not visible". A visible folder's
        // contents are therefore not reloaded on resume, while the folder overview reloads on
        // every resume.
        if (getSupportFragmentManager().findFragmentByTag(FAVORITES_LIST_FRAGMENT_TAG) == null
            || (getSupportFragmentManager().findFragmentByTag(FAVORITES_LIST_FRAGMENT_TAG) != null && getSupportFragmentManager()
                    .findFragmentByTag(FAVORITES_LIST_FRAGMENT_TAG).isVisible() == false)) {

            init();
        }

    }

    /**
     * Returns true for the open and delete items even when their guard skips the action, and false
     * for any other item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (R.id.open == item.getItemId()) {
            // Navigation starts only when the address, its location and the inner coordinates are
            // all non-null. The coordinates go in as the second argument, with null as the first.
            if (selectedAddressToDisplay != null && selectedAddressToDisplay.getLocation() != null && selectedAddressToDisplay.getLocation().getLocation() != null) {
                new ItineraryActions.Builder().setContext(this).setCoordinates(null, selectedAddressToDisplay.getLocation().getLocation()).build().navigateTo();
            }
        }
        else if (R.id.delete == item.getItemId()) {
            if (selectedAddressToDisplay != null) {
                deleteAddress();

            }
        }
        else {
            handled = false;
        }
        return handled;
    }

    /**
     * Wraps the selected address in a one-element list for the batch delete call.
     */
    private void deleteAddress() {
        List<APIFavoriteItem> favoriteToDelete = new ArrayList<APIFavoriteItem>();
        favoriteToDelete.add(selectedAddressToDisplay);
        FavoriteHelper.getInstance().launchDelete(this, favoriteToDelete, new FavoriteHelper.CreateOrAnalyseListener<Object>() {
            @Override
            public void success(Object object) {
                // Session state is matched by item id, with home checked before work. The matching
                // address and its folder id are cleared, and init then reloads with needToRefresh
                // forcing a replacement.
                needToRefresh = true;
                // on cherche à savoir si on vient de supprimer l'add home ou work
                if (SessionHelper.getInstance().getMcm_homeAdress() != null
                    && selectedAddressToDisplay.getItemId().equals(SessionHelper.getInstance().getMcm_homeAdress().getItemId())) {
                    SessionHelper.getInstance().setMcm_homeAdress(null);
                    SessionHelper.getInstance().setMcm_homeAdress_folder_id(null);

                }
                else if (SessionHelper.getInstance().getMcm_workAdress() != null
                         && selectedAddressToDisplay.getItemId().equals(SessionHelper.getInstance().getMcm_workAdress().getItemId())) {
                    SessionHelper.getInstance().setMcm_workAdress(null);
                    SessionHelper.getInstance().setMcm_workAdress_folder_id(null);
                }

                init();
            }

            @Override
            public void failure(Exception exception) {
                // On failure the error is only logged; no refresh happens and the session
                // addresses stay as they were.
                Log.i("TAG", "Error while deleting address");
            }
        });
    }

}
