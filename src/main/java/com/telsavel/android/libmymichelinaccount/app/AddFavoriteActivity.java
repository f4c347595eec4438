/*
 * Lets the user pick a folder to save one item into: a restaurant or tourism point of interest
 * fetched by id, or an itinerary or address passed in the launching intent. init chooses the
 * source from the intent extras and shows a detail fragment, then getAllFolders loads the account
 * folders, drops the "mcm_work" and "mcm_home" ones and shows the rest as a list. Choosing a
 * folder runs sendRequest. For a point of interest it first scans every folder for a restaurant
 * with the same id and adds only after every folder reports no match; itineraries and addresses
 * are added directly. The outcome goes back through setResult with a "RESULT" extra of "OK" or
 * "NOK", and failed adds are retried after delays read from a string array resource.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.AddressDetailFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.ItineraryDetailFragment;
import com.telsavel.android.libmymichelinaccount.fragment.PoiDetailFragment;
import com.telsavel.android.libmymichelinaccount.listener.FolderAddFavoritesSelectedListener;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders list fragment calls back through these interfaces; onFolderChoosedToAddFavorite is
 * the callback that starts the save.
 */
public class AddFavoriteActivity extends MMABaseFragmentActivity implements
        FolderListItemClickListener, View.OnClickListener, FolderAddFavoritesSelectedListener{

    /**
     * Intent extra holding a parcelable APIFavoriteItinerary; init checks it before every other
     * extra, so it wins when several are present.
     */
    public static final String NEW_ITINERARY = "new_itinerary";
    public static final String NEW_ADDRESS = "new_address";
    public static final String ADD_NEW_MODE = "add_new_mode";

    private static final String TAG = AddFavoriteActivity.class.getSimpleName();
    private static final String FOLDERS_LIST_FRAGMENT_TAG = "folders";
    private static final String POI_FRAGMENT_TAG = "poi";
    private static final String ACTION_BAR_TITLE_BUNDLE_KEY = "abs_title";
    /**
     * Read from the restored state in init; when it is true, the point-of-interest fetch is not
     * repeated.
     */
    private static final String FOLDERS_REQUESTED = "requested";
    /**
     * Compared case-insensitively with the main folder's name so that folder can be shown under a
     * localized label.
     */
    private static final String DEFAULT_FOLDER_NAME = "default Folder";

    /**
     * At most one of these three is set per launch, and sendRequest tests them in this order to
     * pick the add call.
     */
    private APIPoi currentPoi;
    private APIFavoriteItinerary currentItinerary;
    private APIFavoritePOI currentAddress;
    private String selectedFolder;
    /**
     * Read from the intent on every path; the duplicate check compares it with each favorite
     * restaurant's ADN id.
     */
    String poi_id;
    /**
     * Set only when both the origin and subtype extras are present; whether it is null decides the
     * last boolean passed to addFavoriteToAccount.
     */
    String obj_subtype;

    private String selectedFolder_id;

    private static final String EXTRA_APP_NAME = "origin_universe";
    private static final String EXTRA_OBJ_SUPTYPE = "obj_subtype";
    private static final String EXTRA_POIID = "poi_id";

    /**
     * Index into the retries_time array; with three entries, the first three errors are retried
     * after entries 0, 1 and 2, and the fourth error finishes with "NOK".
     */
    private int retryCount = 0;
    /**
     * Filtered folder list built from the server response; it stays null until the first folder
     * response arrives.
     */
    List<APIFolder> allFolders;
    boolean foundFavorite = false;
    /**
     * Counts folders reported with no match; sendRequest resets it and hasFoundDoubleFav before
     * each new check.
     */
    int foldersChecked = 0;
    boolean hasFoundDoubleFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        init(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The branches are exclusive and tested in order: itinerary extra, address extra, origin
     * extra, then a restaurant lookup by id.
     */
    private void init(Bundle savedInstanceState){

        ActionBar abs = getSupportActionBar();
        abs.setIcon(R.drawable.ic_bib_header);
        abs.setDisplayHomeAsUpEnabled(true);
        abs.setTitle(getString(R.string.add_favorite));

        Intent intent = getIntent();
        poi_id = intent.getStringExtra(EXTRA_POIID);
        if(intent.hasExtra(NEW_ITINERARY)) {
            APIFavoriteItinerary apiFavoriteItinerary = (APIFavoriteItinerary) getIntent().getParcelableExtra(NEW_ITINERARY);
            setupItineraryDetail(apiFavoriteItinerary);
        }
        else if(intent.hasExtra(NEW_ADDRESS)) {
            APIFavoritePOI apiFavoriteAddress = (APIFavoritePOI) getIntent().getParcelableExtra(NEW_ADDRESS);
            setupAddressDetail(apiFavoriteAddress);
        }
        else if (intent.hasExtra(EXTRA_APP_NAME)){
            if(intent.hasExtra(EXTRA_OBJ_SUPTYPE)) {
                obj_subtype = intent.getStringExtra(EXTRA_OBJ_SUPTYPE);
                if(savedInstanceState == null || !savedInstanceState.getBoolean(FOLDERS_REQUESTED, false)) {
                    if(obj_subtype.equals("TOUGV")){
                        setSupportProgressBarIndeterminateVisibility(true);
                        getTourismPoiDetailWithId(poi_id);
                    }
                }
            }
        }
        else if(savedInstanceState == null || !savedInstanceState.getBoolean(FOLDERS_REQUESTED, false)) {
            setSupportProgressBarIndeterminateVisibility(true);
            getPoiDetailWithId(poi_id);
        }
    }

    /**
     * Loads a tourism point of interest, shows its detail when one arrives, and then loads the
     * folders even if the result is null; on error only the spinner is hidden, so no folder list
     * appears.
     */
    private void getTourismPoiDetailWithId(String poi_id){
        SessionHelper.getInstance().retreiveTourismPoiDetail(poi_id, new SessionHelper.MMAPoiRequestListener() {
            @Override
            public void onPoiReceived(APIPoi poi) {
                currentPoi = poi;
                if(currentPoi != null) {
                    addFragmentPoi(POI_FRAGMENT_TAG, currentPoi);
                }
                getAllFolders();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Could not retrieve poi " + e.toString());
                Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
                setSupportProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "POI onCancel");
            }
        });
    }

    /**
     * Same flow as the tourism lookup but through the restaurant endpoint, passing true as the
     * second argument.
     */
    private void getPoiDetailWithId(String poi_id){
        SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {
            @Override
            public void onPoiReceived(APIPoi poi) {
                currentPoi = poi;
                if(currentPoi != null) {
                    addFragmentPoi(POI_FRAGMENT_TAG, currentPoi);
                }
                getAllFolders();
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Could not retrieve poi", e);
                Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
                setSupportProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "POI onCancel");
            }
        });
    }

    /**
     * Shows the itinerary detail when it is non-null, then loads the folders; the address variant
     * below works the same way.
     */
    private void setupItineraryDetail(APIFavoriteItinerary itinerary){
        currentItinerary = itinerary;
        if(currentItinerary != null) {
            addFragmentItinerary(POI_FRAGMENT_TAG, itinerary);
        }
        getAllFolders();
    }

    private void setupAddressDetail(APIFavoritePOI address){
        currentAddress = address;
        if(currentAddress != null) {
            addFragmentAddress(POI_FRAGMENT_TAG, address);
        }
        getAllFolders();
    }


    /**
     * Requests the account's folders with its signature; a success shows the filtered list and
     * hides the spinner.
     */
    private void getAllFolders(){
        FavoriteHelper.getInstance().fetchUserFavoritesFolders(this, true, SessionHelper.getInstance().getAccountSignature(), new FavoriteHelper.FavoriteRequestListener() {
            @Override
            public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {

            }

            @Override
            public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                // Must run before addFragment, because addFragment reads the allFolders field and
                // not the callback parameter.
                removeHomeAndWorkAddressesFolderIfExist(folders);
                addFragment(FOLDERS_LIST_FRAGMENT_TAG, allFolders);
                setSupportProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Could not retrieve user folders", e);
                Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
                setSupportProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Rebuilds allFolders as a new list without the home and work folders; for example ["Default
     * Folder", "mcm_home", "Trips"] becomes ["Default Folder", "Trips"].
     */
    private void removeHomeAndWorkAddressesFolderIfExist(List<APIFolder> folders) {
        if(folders!=null){
            allFolders = new ArrayList<APIFolder>();
            for (APIFolder folder : folders) {
                if(!"mcm_work".equals(folder.getName()) && !"mcm_home".equals(folder.getName())){
                    allFolders.add(folder);
                }
            }
        }
    }

    /**
     * Reuses a list fragment already registered under the tag, for instance after a recreation;
     * only a newly created one receives the folders, and the default folder is renamed before
     * that.
     */
    private void addFragment(String fragmentTag, List<APIFolder> folders) {
        ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        renameDefaultFolder(folders);
        if (listFragment == null){
            listFragment = FavoritesFoldersListFragment.newInstance(folders, true);
            getSupportActionBar().setTitle(R.string.add_favorite);
        }
        // A fragment that is already added is left alone, and no transaction is committed while
        // the activity is finishing.
        if(!listFragment.isAdded() && this != null && !isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.list_fragment_layout, listFragment, fragmentTag);
            ft.commit();
        }
    }

    /**
     * All three detail methods share POI_FRAGMENT_TAG and the poi_detail container, so any
     * fragment already under that tag is reused whatever its type.
     */
    private void addFragmentPoi(String fragmentTag, APIPoi poi) {
        Fragment poiFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (poiFragment == null){
            poiFragment = PoiDetailFragment.newInstance(poi);
        }
        if(!poiFragment.isAdded() && !isFinishing()) {
            // Add the fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
            ft.commit();
        }

    }

    private void addFragmentItinerary(String fragmentTag, APIFavoriteItinerary poi) {
        Fragment poiFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (poiFragment == null){
            poiFragment = ItineraryDetailFragment.newInstance(poi);
        }
        if(!poiFragment.isAdded() && !isFinishing()) {
            // Add the fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
            ft.commit();
        }

    }

    private void addFragmentAddress(String fragmentTag, APIFavoritePOI poi) {
        Fragment poiFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (poiFragment == null){
            poiFragment = AddressDetailFragment.newInstance(poi);
        }
        if(!poiFragment.isAdded() && !isFinishing()) {
            // Add the fragment
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
            ft.commit();
        }

    }

    /**
     * Only stores the tapped folder id; the save itself is started by
     * onFolderChoosedToAddFavorite.
     */
    @Override
    public void onListItemClick(String folderName, String folderId) {
        selectedFolder = folderId;
    }

    @Override
    public void onListAddressClick(String folderName, String folderId) {
    }

    /**
     * Up navigation rebuilds the parent task stack when NavUtils says the task must be recreated,
     * and otherwise returns to the existing parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Changes the folder objects in place; only a main folder whose name matches
     * DEFAULT_FOLDER_NAME in any case, such as "DEFAULT FOLDER", gets the localized name.
     */
    private void renameDefaultFolder(List<APIFolder> folders) {
        for (APIFolder folder : folders) {
            if(folder.isMainFolder() && DEFAULT_FOLDER_NAME.equalsIgnoreCase(folder.getName())){
                folder.setName(getString(R.string.favorites_my_first_folder));
            }
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Entry point of the save: keeps the chosen folder id, which every add call in sendRequest and
     * setResponseFromFavoriteCheck uses.
     */
    @Override
    public void onFolderChoosedToAddFavorite(String folder_id) {
        selectedFolder_id = folder_id;
        sendRequest();
    }

    /**
     * All add calls share this listener. Every outcome sets RESULT_OK as the result code, so the
     * caller must read the "RESULT" extra to tell success ("OK") from failure ("NOK").
     */
    private SessionHelper.MMAFavoritesRequestListener favsListener = new SessionHelper.MMAFavoritesRequestListener(){
        @Override
        public void onFavoritesFoldersReceived(List<APIFolder> folders) {

        }

        @Override
        public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
            // Any non-null content list counts as success; a null list finishes with "NOK".
            if (folderContent != null){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","OK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","NOK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        }

        @Override
        public void onError(Exception e) {
            // Gives up once every delay in retries_time has been used, and otherwise schedules
            // sendRequest after the current entry, parsed as milliseconds.
            if(retryCount>=getResources().getStringArray(R.array.retries_time).length){
                setSupportProgressBarIndeterminateVisibility(false);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("RESULT","NOK");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                Log.e(TAG, "Could not add favorite to account", e);
            }else {
                Handler handler = new Handler();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                // Skips the resend when the activity is already closing, for
                                // example after the user navigated up.
                                if(!isFinishing()) {
                                    sendRequest();
                                }
                            }
                        },
                        Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));

                // Incremented after the delay is read, so the next error uses the next array
                // entry.
                retryCount++;
            }
        }

        @Override
        public void onCancel() {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RESULT","NOK");
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            Log.e(TAG, "Add to favorites canceled");
        }
    };

    /**
     * Points of interest go through the duplicate check before any add; itineraries and addresses
     * are added at once to the selected folder.
     */
    private void sendRequest() {
        hasFoundDoubleFav = false;
        foldersChecked = 0;
        if (currentPoi != null){
            checkIfFavoriteAlreadyInFolders();
        }
        else if(currentItinerary != null){
            SessionHelper.getInstance().addFavoriteItineraryToAccount(selectedFolder_id, currentItinerary, favsListener);
        }
        else if(currentAddress != null){
            SessionHelper.getInstance().addFavoriteToAccount(selectedFolder_id, currentAddress, favsListener);
        }
    }

    /**
     * Sends one content request per folder in allFolders; each answer reports to
     * setResponseFromFavoriteCheck, and the add is sent from the answer that completes the count.
     */
    private void checkIfFavoriteAlreadyInFolders() {
        int cpt = 0;
        for(APIFolder f : allFolders){
            // The progress flag passed is false for the first folder's request and true for all
            // later ones.
            final boolean progressViewVisible = (cpt == 0) ? false : true;
            FavoriteHelper.getInstance().fetchUserFavoritesFoldersContent(this, progressViewVisible, true, SessionHelper.getInstance().getAccountSignature(), f.getId(), new FavoriteHelper.FavoriteRequestListener() {
                @Override
                public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContentList) {
                    // Only restaurant items with a non-null ADN id are compared with poi_id; other
                    // favorite types are ignored.
                    for(APIFavoriteItem item : folderContentList ){
                        if(item instanceof APIFavoriteRestaurant){
                            if(((APIFavoriteRestaurant) item).getAdnId()!=null) {
                                if (((APIFavoriteRestaurant) item).getAdnId().equals(poi_id)) {
                                    foundFavorite = true;
                                    setResponseFromFavoriteCheck(true);
                                    break;
                                }
                            }
                        }
                    }
                    // A folder counts as a miss only while no match has been recorded.
                    if(!foundFavorite) {
                        setResponseFromFavoriteCheck(false);
                    }
                }

                @Override
                public void onFavoritesFoldersReceived(List<APIFolder> folders) {

                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Could not retrieve user folder content", e);
                    Toast.makeText(AddFavoriteActivity.this, getString(R.string.error_service_unreachable), Toast.LENGTH_SHORT).show();
                    setSupportProgressBarIndeterminateVisibility(false);
                }

                @Override
                public void onCancel() {

                }
            });
            cpt++;
        }
    }

    /**
     * With three folders and no match, the third miss brings foldersChecked to 3, which equals the
     * size, and the add is sent. A match in any folder sets hasFoundDoubleFav, shows the toast
     * once and stops later misses from counting, so the add is never sent.
     */
    private void setResponseFromFavoriteCheck(boolean found){
        if(!found && !hasFoundDoubleFav){
            foldersChecked++;
            if(foldersChecked == allFolders.size()){
                // obj_subtype is null on the restaurant path, which passes true; the tourism path
                // passes false.
                if(obj_subtype == null) {
                    SessionHelper.getInstance().addFavoriteToAccount(this, selectedFolder_id, currentPoi, poi_id, favsListener, true);
                }
                else{
                    SessionHelper.getInstance().addFavoriteToAccount(this, selectedFolder_id, currentPoi, poi_id, favsListener, false);
                }
            }
        }
        else {
            if(!hasFoundDoubleFav){
                Toast.makeText(this, getString(R.string.favorite_rest_already_added), Toast.LENGTH_SHORT).show();
            }
            hasFoundDoubleFav = true;
        }
    }
}
