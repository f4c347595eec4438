/*
 * Shows the favorites of one folder in a list and lets the user select rows and delete them. init
 * sets up the list's multi-choice handling and the adapter, then either fetches the folder content
 * through FavoriteHelper or restores the saved list. favoriteList and the adapter rows are kept
 * aligned by position, and removeSelectedItems relies on that when it removes both at the same
 * index. Deleted items are sent by deleteSelectedFavorites, which on error re-posts
 * sendDeleteRequest after delays read from the retries_time array, counting attempts in
 * retryCount. The ActionModeIsActive flag, kept by the action-mode callbacks, decides whether a
 * row click toggles that row's selection or opens its popup.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libmymichelinaccount.widget.FavoriteRowAbstract;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderContentArrayAdapter;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteAction;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoritesDeleteRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment displaying the favorites of a user's folder
 * 
 */

public class FavoritesListFragment extends ListFragment implements FavoritesFolderContentArrayAdapter.CustomClickItemCallback {

    /**
     * Holds the open action mode so delete() can finish it from outside the callbacks;
     * onDestroyActionMode sets it back to null.
     */
    private ActionMode mActionMode;

    /**
     * Bundle key under which onSaveInstanceState stores favoriteList and restoreFromSavedInstance
     * reads it back.
     */
    private static final String SAVE_INSTANCE_FAVORITES_KEY = "favorites";
    private static final String FOLDER_NAME_KEY = "folderName";
    /**
     * Argument key for the folder whose content init fetches on a fresh start.
     */
    private static final String FOLDER_ID = "folderId";
    private static final String TAG = FavoritesListFragment.class.getSimpleName();
    private FavoritesFolderContentArrayAdapter adapter;
    FolderListItemClickListener itemClickListener;

    /**
     * Index into retries_time for the next retry delay. It is reset to 0 after a successful
     * request or once every delay has been used.
     */
    private int retryCount = 0;
    /**
     * Replaced by a new list on each removeSelectedItems call; a pending retry sends whatever list
     * is current when it runs.
     */
    ArrayList<APIFavoriteItem> favoritesToDelete ;
    /**
     * Kept parallel to the adapter rows: index i in both refers to the same favorite.
     */
    private List<APIFavoriteItem> favoriteList = new ArrayList<APIFavoriteItem>();
    /**
     * True from the first check change or action-mode creation until onDestroyActionMode; onClick
     * and the long-click handler branch on it.
     */
    boolean ActionModeIsActive ;

    /**
     * The folder id and name go into the arguments Bundle so they are still available when the
     * fragment is recreated.
     */
    public static FavoritesListFragment newInstance(String folderName, String folder_Id) {
        FavoritesListFragment favoritesListFragment = new FavoritesListFragment();
        Bundle args = new Bundle();
        args.putString(FOLDER_ID, folder_Id);
        args.putString(FOLDER_NAME_KEY, folderName);
        favoritesListFragment.setArguments(args);
        return favoritesListFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because init needs getListView() and getActivity(), which are both available
        // by this point.
        init(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast succeeds only when favoriteList is an ArrayList instance, which holds for its
        // initial value and for the list read back from the bundle.
        outState.putParcelableArrayList(SAVE_INSTANCE_FAVORITES_KEY, (ArrayList<? extends Parcelable>) favoriteList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment finds its list by the android.R.id.list id, so this layout must contain a
        // ListView with that id for getListView() in init to work.
        View myFragmentView = inflater.inflate(R.layout.list_fragment_favorites_folders, container, false);
        TextView v = (TextView) myFragmentView.findViewById(R.id.empty_text);
        return myFragmentView;

    }

    /**
     * Callback to restore current instance on orientation changes
     * 
     * @param savedInstance
     */

    private void restoreFromSavedInstance(Bundle savedInstance) {

        // If the key is absent, the adapter keeps its current rows. init creates the adapter
        // before calling this method.
        if (savedInstance.containsKey(SAVE_INSTANCE_FAVORITES_KEY)) {

            favoriteList = savedInstance.getParcelableArrayList(SAVE_INSTANCE_FAVORITES_KEY);
            // Both the field and the adapter take the restored list, so row positions match
            // favoriteList indices again.
            adapter.setFolders(favoriteList);

        }
    }

    private void init(Bundle savedInstanceState) {

        // Keeps focus on the list rather than on focusable widgets inside rows.
        getListView().setItemsCanFocus(false);

        // Copies the ListView's checked state into the adapter's per-row selection flag, which the
        // rows use for display and onClick reads back.
        getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {

                // Set on every check change as well as in onCreateActionMode, so the flag is
                // already true when the first checked item starts the mode.
                ActionModeIsActive = true;
                if (checked) {
                    adapter.setSelectedPosition(position, true);
                } else {
                    adapter.setSelectedPosition(position, false);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                ActionModeIsActive = true;
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.menu_delete_favoris, menu);

                mActionMode = actionMode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                boolean result = false;
                switch (menuItem.getItemId()) {
                case R.id.menu_delete_favoris:
                    // This must run before finish(). Finishing ends the mode, clears the list's
                    // checked positions and calls onDestroyActionMode, after which nothing would
                    // be left to remove.
                    removeSelectedItems();

                    actionMode.finish();
                    result = true;
                    break;

                default:
                    break;
                }

                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
               
                // Clears the adapter's selection flags so no row stays marked after the mode
                // closes.
                unselectItems();
                mActionMode = null;
                ActionModeIsActive = false;
            }
        });

        // In this mode, checking an item starts the action mode and calls the listener above.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        // Created only once per instance, so a second init on the same fragment reuses the
        // existing rows instead of replacing them.
        if (adapter == null) {

            adapter = new FavoritesFolderContentArrayAdapter(getActivity(), new ArrayList<FavoriteRowAbstract>(), this);
            setListAdapter(adapter);
        }

        // A fresh start loads from the server. A recreation restores the saved list without making
        // a request.
        if (savedInstanceState == null) {

            SessionHelper sessionHelper = SessionHelper.getInstance();
            final String folderId = getArguments().getString(FOLDER_ID);

            // The spinner is shown here and hidden in both the success and the error callbacks.
            getActivity().setProgressBarIndeterminateVisibility(true);
            FavoriteHelper.getInstance().fetchUserFavoritesFoldersContent(getActivity(), false, true, sessionHelper.getAccountSignature(), folderId,
                    new FavoriteHelper.FavoriteRequestListener() {

                        @Override
                        public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContentList) {
                            // The field and the adapter get the same list, keeping indices aligned
                            // for removeSelectedItems.
                            favoriteList = folderContentList;
                            adapter.setFolders(folderContentList);
                            // The response can arrive after the fragment is detached, when
                            // getActivity() returns null.
                            if (getActivity() != null)
                                getActivity().setProgressBarIndeterminateVisibility(false);

                        }

                        @Override
                        public void onFavoritesFoldersReceived(List<APIFolder> folders) {

                        }

                        @Override
                        public void onError(Exception e) {

                            Log.e(TAG, "Could not retrieve user folder content", e);
                            if (getActivity() != null)
                                getActivity().setProgressBarIndeterminateVisibility(false);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }

        else {
            restoreFromSavedInstance(savedInstanceState);
        }

    }

    /**
     * Goes through every action in the session's menu config and keeps those whose favorite type
     * equals the item's. For each kept action it maps the target app id to a label in the device
     * language, falling back to English, and collects the action's statistic tag. The dialog is
     * shown only if at least one action matched. Two matching actions with targets "a" and "b"
     * give a two-entry map and two tags. Two actions with the same target keep only the later
     * label but both tags.
     */
    private void showDialog(FragmentActivity fragment, APIFavoriteItem favoriteItem) {
        MyDialogFragment newFragment = null;
        FragmentManager fm = fragment.getSupportFragmentManager();

        // define actions allowed for current item
        APIFavoriteMenuConfig apiFavoriteMenuConfig = SessionHelper.getInstance().getApiFavoriteMenuConfig();

        if (apiFavoriteMenuConfig != null) {

            HashMap<String, String> targetAppMenuLabelmap = new HashMap<String, String>();

            boolean hasActions = false;

            ArrayList<String> statsToSend = new ArrayList<String>();

            for (int i = 0; i < apiFavoriteMenuConfig.getActionList().size(); i++) {

                APIFavoriteAction apiFavoriteAction = apiFavoriteMenuConfig.getActionList().get(i);

                HashMap<String, HashMap<String, String>> tradMap = apiFavoriteMenuConfig.getMenuLabelTradMap();
                // getISO3Language gives a three-letter code, for example "fra" for French, so the
                // translation map is keyed by those codes and the fallback key is "eng".
                String userLanguage = Locale.getDefault().getISO3Language();
                HashMap<String, String> menuLabelByLang = tradMap.get(apiFavoriteAction.getFavoriteMenuItemLabel());

                String menuLabel;

                // The label is resolved for every action, including ones later skipped because
                // their type does not match.
                if (menuLabelByLang.containsKey(userLanguage)) {
                    menuLabel = menuLabelByLang.get(userLanguage);
                } else {
                    menuLabel = menuLabelByLang.get(Locale.ENGLISH.getISO3Language());

                }

                if (apiFavoriteAction.getFavoriType().equals(favoriteItem.getFavoriteType())) {

                    hasActions = true;
                    targetAppMenuLabelmap.put(apiFavoriteAction.getTargetAppId(), menuLabel);
                    statsToSend.add(apiFavoriteAction.getStatisticTagToSend());
                }
            }

            if (hasActions) {

                try {

                    newFragment = MyDialogFragment.newInstance(targetAppMenuLabelmap, favoriteItem, favoriteItem.getMMAFavoriteKey(), statsToSend);
                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }

                newFragment.show(fm, "dialog");
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the activity does not implement the interface, the error is only logged and
        // itemClickListener stays null.
        try {
            itemClickListener = (FolderListItemClickListener) activity;
        } catch (ClassCastException e) {

            Log.e(TAG, "Calling Activity should implements FolderListItemClickListener");
        }
    }

    @Override
    public void onLongClick(int position) {

        // Installs the ListView's long-click listener when the adapter reports a long press,
        // replacing any earlier one. It checks the row only while no action mode is open, and that
        // check starts the modal mode through the listener set in init. Returning true consumes
        // the long press.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                // if action mode is off
                if (!ActionModeIsActive) {
                    // select item
                    getListView().setItemChecked(position, true);
                }

                return true;
            }
        });

    }

    @Override
    public void onClick(int rowPosition, String poi_id, View v) {

        // In action mode the new checked state is the opposite of the row's current adapter flag,
        // so each click flips the selection. Otherwise the row's popup opens, but only when the
        // item, the view and the activity are all non-null.
        if (ActionModeIsActive) {
            // toggle current item selection
            getListView().setItemChecked(rowPosition, !adapter.getItem(rowPosition).isSelected_to_remove());
        } else {
            FavoriteRowAbstract adapterItem = adapter.getItem(rowPosition);

            if (adapterItem != null) {
                if (v != null) {

                    Activity activity = getActivity();
                    if (activity != null) {

                        // open detail pop up
                        adapterItem.showPopup();

                    }
                }
            }
        }

    }

    /**
     * Deletes one row by checking it and then running the normal multi-delete. Any rows that were
     * already checked are removed as well. Selections are then cleared and the action mode is
     * closed if it is open.
     */
    @Override
    public void delete(int position) {
        getListView().setItemChecked(position, true);
        removeSelectedItems();
        unselectItems();
        if (mActionMode != null)
            mActionMode.finish();
    }

    /**
     * remove selected items in favorites list
     */
    private void removeSelectedItems() {
        // The loop walks from the last index down, so removing index i does not shift indices
        // still to be visited. With rows 1 and 3 of 5 checked, removing 3 first leaves index 1
        // pointing at the same row.
        SparseBooleanArray checkedItemPositions = getListView().getCheckedItemPositions();
        int itemCount = getListView().getCount();

        favoritesToDelete = new ArrayList<APIFavoriteItem>();

        for (int i = itemCount - 1; i >= 0; i--) {
            if (checkedItemPositions.get(i)) {
                adapter.removeItemAtPosition(i);
                // The item is read from favoriteList before its removal at the same index. This
                // depends on favoriteList matching the adapter rows position for position.
                favoritesToDelete.add(this.favoriteList.get(i));
                this.favoriteList.remove(i);
            }
        }

        // A request is sent only when at least one row was removed.
        if (favoritesToDelete.size() > 0) {
            sendDeleteRequest();
        }

        // Clears the checked positions, which would otherwise point at rows that have shifted.
        checkedItemPositions.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    /**
     * unselect all items in favorites list
     */
    private void unselectItems() {
        if (getListView() != null) {
            SparseBooleanArray checkedItemPositions = getListView().getCheckedItemPositions();
            int itemCount = getListView().getCount();
            if (adapter != null) {
                for (int i = itemCount - 1; i >= 0; i--) {
                    // Clears each row's selection flag, indexing favoriteList by the list's row
                    // count.
                    if (this.favoriteList.get(i) != null) {
                        adapter.setSelectedPosition(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends favorites delete query to the server
     */
    private void sendDeleteRequest() {
        // Used both for the first attempt and for each scheduled retry.
        SessionHelper userSession = SessionHelper.getInstance();
    
        if (userSession != null) {
            deleteSelectedFavorites(getActivity());

        }
    }

    /**
     * Deletes selected favorites, retrying on error
     * 
     * @param context
     */
    public void deleteSelectedFavorites(Context context) {

        // Sends the current favoritesToDelete together with the account signature. The handler
        // callbacks report the outcome.
        APIRestFavoritesDeleteRequest request = new APIRestFavoritesDeleteRequest(context, SessionHelper.getInstance()
                .getAccountSignature(), favoritesToDelete);

        request.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {

            @Override
            public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                // A success resets the counter, so the next deletion batch starts again with the
                // first delay.
                retryCount = 0;
                if ((getActivity() != null) && !getActivity().isFinishing())
                    getActivity().setProgressBarIndeterminateVisibility(false);
               
            }

            @Override
            public void onCancel(APIRequest<Boolean> request) {
                if ((getActivity() != null) && !getActivity().isFinishing()) {
                    getActivity().setProgressBarIndeterminateVisibility(false);
                    Toast.makeText(getActivity(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(APIRequest<Boolean> request, Exception exception) {

                if (getActivity() != null) {
                    // The number of retries equals the number of entries in retries_time. With 3
                    // entries, the first three errors schedule retries using delays 0, 1 and 2,
                    // and the fourth error shows the toast and resets the counter.
                    if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
                        
                        retryCount = 0;
                        getActivity().setProgressBarIndeterminateVisibility(false);
                        Toast.makeText(getActivity(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
                    }

                    else {
                        Handler handler = new Handler();
                        // The Handler is created on the thread running this callback. The delay
                        // string at index retryCount is parsed as milliseconds, and the retry runs
                        // only if the activity is still present and not finishing.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (favoritesToDelete != null) {
                                    if ((getActivity() != null) && !getActivity().isFinishing())
                                        sendDeleteRequest();
                                }

                            }
                        }, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));

                        // The counter is incremented after scheduling, so the delay used came from
                        // the value before the increment.
                        retryCount++;

                    }

                }
            }
        });
    }

}
