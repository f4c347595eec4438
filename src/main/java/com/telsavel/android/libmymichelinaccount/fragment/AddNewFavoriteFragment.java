/*
 * Fragment that lists the user's favorite folders beside an itinerary's departure and arrival, and
 * saves that itinerary into whichever folder row is tapped. newInstance packs the folders and the
 * itinerary into the arguments. onCreate reads them back, lets saved state override the folders,
 * and builds the adapter. onCreateView inflates the layout and keeps the list view.
 * onActivityCreated then binds both and fills the address labels, so it depends on the earlier two
 * callbacks having run. A row tap sends the save request through FavoriteHelper and reports the
 * outcome in a toast, while requestFavorites can refresh the adapter's folders from the server.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.ArrayList;
import java.util.List;

public class AddNewFavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The same key serves both the arguments bundle and the saved-instance bundle, so
     * restoreFromSavedInstance finds the list where onSaveInstanceState put it.
     */
    private static final String SAVE_INSTANCE_FOLDERS_KEY = "folders";
    private static final String TAG = AddNewFavoriteFragment.class.getSimpleName();

    private List<APIFolder> folders;
    private APIFavoriteItinerary apiFavoriteItinerary;
    private FavoritesFolderArrayAdapter adapter;
    private ListView foldersListView;

    public static AddNewFavoriteFragment newInstance(final List<APIFolder> folders, APIFavoriteItinerary apiFavoriteItinerary) {
        final AddNewFavoriteFragment addNewFavoriteFragment = new AddNewFavoriteFragment();
        final Bundle bundle = new Bundle();
        // putParcelableArrayList only takes an ArrayList, so any List implementation passed in is
        // copied into one first.
        ArrayList<APIFolder> list = new ArrayList<APIFolder>(folders);
        bundle.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, list);
        // Stored under a literal key that onCreate reads back with the same string; the two must
        // stay identical.
        bundle.putParcelable("itinerary", apiFavoriteItinerary);
        addNewFavoriteFragment.setArguments(bundle);
        return addNewFavoriteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so that folders always has a value; restoreFromSavedInstance
        // may then replace it with the list saved before recreation.
        folders = getArguments().getParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY);
        apiFavoriteItinerary = getArguments().getParcelable("itinerary");
        final boolean restored = restoreFromSavedInstance(savedInstanceState);
        init(restored);
    }

    private void init(boolean restoredFromSavedInstance) {
        // Built here in onCreate from the folders chosen above, because onActivityCreated attaches
        // this adapter and would get null if the order changed.
        adapter = new FavoritesFolderArrayAdapter(getActivity(), R.layout.list_item_folder,
                folders);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View myFragmentView = inflater.inflate(R.layout.add_new_favorite_fragment, container, false);
        // Kept in a field because the adapter and click listener are only attached later, in
        // onActivityCreated.
        foldersListView = (ListView) myFragmentView.findViewById(R.id.folder_list);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        foldersListView.setAdapter(adapter);
        
        foldersListView.setOnItemClickListener(this);
        
        TextView departureTextView = (TextView)getView().findViewById(R.id.departure);
        final String adressLineDep = apiFavoriteItinerary.getDeparture().getAddressLine();
        final String cityAddressLineDep = apiFavoriteItinerary.getDeparture().getCityAddressLine();
        // The label is built as city line, then ",\n", then address line, e.g. "Lyon" and "1 rue
        // A" give "Lyon,\n1 rue A". With only the address it is just "1 rue A". If both are null
        // or empty, setText is never called and the view keeps its layout text.
        if (cityAddressLineDep != null && cityAddressLineDep.length()>0) {
            departureTextView.setText(cityAddressLineDep);
        }
        if (adressLineDep != null && adressLineDep.length()>0) {
            if (departureTextView.getText() != null && departureTextView.getText().length() >0) {
                departureTextView.setText(departureTextView.getText()+",\n");
            }
            departureTextView.setText(departureTextView.getText() + adressLineDep);
        }
        // The arrival label is assembled by the same rule as the departure label.
        TextView arrivalTextView = (TextView)getView().findViewById(R.id.arrival);
        final String adressLineArrival = apiFavoriteItinerary.getArrival().getAddressLine();
        final String cityAddressLineArrival = apiFavoriteItinerary.getArrival().getCityAddressLine();
        if (cityAddressLineArrival != null && cityAddressLineArrival.length()>0) {
            arrivalTextView.setText(cityAddressLineArrival);
        }
        if (adressLineArrival != null && adressLineArrival.length()>0) {
            if (arrivalTextView.getText() != null && arrivalTextView.getText().length() >0) {
                arrivalTextView.setText(arrivalTextView.getText()+",\n");
            }
            arrivalTextView.setText(arrivalTextView.getText() + adressLineArrival);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void requestFavorites() {

        // Only onFavoritesFoldersReceived acts on the result: it replaces the adapter's folders.
        // The folders field, which onSaveInstanceState writes out, keeps the earlier list.
        FavoriteHelper.getInstance().fetchUserFavoritesFolders(getActivity(), true,
                SessionHelper.getInstance().getAccountSignature(),
                new FavoriteHelper.FavoriteRequestListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                        adapter.setFolders(folders);
                    }

                    @Override
                    public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only logged; the list keeps showing the folders it already
                        // had.
                        Log.e(TAG, "Could not retrieve user folders", e);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row's folder supplies the folder ID sent with the save request.
        final APIFolder folder = adapter.getItem(position);
        saveFavoriteItinerary(folder);
    }

    private void saveFavoriteItinerary(final APIFolder folder) {
        // The callbacks use the application, as the fragment may be detached when the response arrives.
        final Context context = getActivity().getApplicationContext();
        FavoriteHelper.getInstance().saveFavoriteItinerary(getActivity(), true,
                SessionHelper.getInstance().getAccountSignature(), apiFavoriteItinerary, folder.getId(),
                new FavoriteHelper.FavoriteSaveReqListener() {
                    @Override
                    public void success(final List<APIFolder> folders) {
                        Log.d(TAG, "saveFavoriteItinerary success");
                        // The folder name is inserted into the success message, so the user sees
                        // which folder received the itinerary.
                        Toast.makeText(context,
                                context.getString(R.string.add_new_favourite_success, folder.getName()),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(Exception e) {
                        Log.d(TAG, "saveFavoriteItinerary failure message = " + e.getMessage());
                        Toast.makeText(context,
                                context.getString(R.string.add_new_favourite_error),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast holds because folders is only ever assigned from getParcelableArrayList, which
        // returns an ArrayList.
        outState.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, (ArrayList<APIFolder>) folders);
        super.onSaveInstanceState(outState);
    }

    private boolean restoreFromSavedInstance(Bundle savedInstance) {
        boolean restored = false;
        // Restoring needs a non-null bundle that contains the key; otherwise the folders taken
        // from the arguments stay, and false is passed on to init.
        if (savedInstance != null && savedInstance.containsKey(SAVE_INSTANCE_FOLDERS_KEY)) {
            folders = savedInstance.getParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY);
            restored = true;
        }
        return restored;
    }
}
