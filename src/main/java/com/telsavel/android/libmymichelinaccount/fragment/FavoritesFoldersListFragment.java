/*
 * Lists the account's favorite folders and forwards taps to the hosting activity through
 * FolderListItemClickListener. The folder list comes from the arguments, may be replaced by a
 * saved copy in onCreate, and is wrapped by init in a FavoritesFolderArrayAdapter. When the
 * addFavoriteActivity flag is set, a footer row lets the user name a new folder. FavoriteHelper
 * creates it, and the returned list, minus the mcm_home and mcm_work folders, replaces folders. In
 * that mode a tap toggles a single selection, which controls whether the add menu item appears.
 * Choosing that item passes the selected folder's id to AddFavoriteActivity.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.AddFavoriteActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libmymichelinaccount.widget.FavoritesFolderArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFoldersListFragment extends ListFragment {

	/* CONSTANTS */
	private static final String TAG = FavoritesFoldersListFragment.class.getSimpleName();
	/**
	 * Saved-state key for the folder list; it matches the argument key string, but the two are
	 * stored in different bundles.
	 */
	private static final String SAVE_INSTANCE_FOLDERS_KEY = "folders";

	/* WIDGETS */
	private TextView textViewEmpty;

	/* MODEL VARIABLES */
	private int selectedPosition = -1; 
	/**
	 * Shared by the adapter, the saved-state path and the add-menu lookup; it is replaced as a
	 * whole after a new folder is created.
	 */
	private List<APIFolder> folders;
	private boolean addFavoriteActivity = false; //If it is the add favorite activity where we need it


	/* OTHERS VARIABLES */
	private FolderListItemClickListener itemClickListener;
	/**
	 * Built in init, so onListItemClick and the folder-creation callback both need
	 * onActivityCreated to have run first.
	 */
	private FavoritesFolderArrayAdapter adapter;

	/* INITIALIZERS */
	public static FavoritesFoldersListFragment newInstance(List<APIFolder> folders) {
		FavoritesFoldersListFragment favoritesFoldersListFragment = new FavoritesFoldersListFragment();
		Bundle bundle = new Bundle();
		// Copied into an ArrayList because putParcelableArrayList accepts only that type; this
		// factory leaves the flag out, so onCreate falls back to the default false.
		ArrayList<APIFolder> list = new ArrayList<APIFolder>(folders);
		bundle.putParcelableArrayList("folders", list);
		favoritesFoldersListFragment.setArguments(bundle);
		return favoritesFoldersListFragment;
	}

	public static FavoritesFoldersListFragment newInstance(List<APIFolder> folders, boolean _addFavoriteActivity) {
		FavoritesFoldersListFragment favoritesFoldersListFragment = new FavoritesFoldersListFragment();
		// This flag is a field, and is also kept in the arguments so that it survives when the
		// framework recreates the fragment.
		favoritesFoldersListFragment.addFavoriteActivity = _addFavoriteActivity;
		Bundle bundle = new Bundle();
		bundle.putBoolean("addFavoriteActivity", _addFavoriteActivity);
		ArrayList<APIFolder> list = new ArrayList<APIFolder>(folders);
		bundle.putParcelableArrayList("folders", list);
		favoritesFoldersListFragment.setArguments(bundle);

		return favoritesFoldersListFragment;
	}

	/* LIFE CYCLE */
	@SuppressWarnings({"unchecked"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument list is read first and may then be replaced by restoreFromSavedInstance
		// below.
		folders = getArguments().<APIFolder>getParcelableArrayList("folders");
		// The current field value serves as the default, so a missing key keeps what the factory
		// or field initializer set.
		addFavoriteActivity = getArguments().getBoolean("addFavoriteActivity", addFavoriteActivity);
		restoreFromSavedInstance(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.list_fragment_favorites_folders, container, false);
		// Kept so onActivityCreated can set its text and register it as the list's empty view,
		// which is shown while the adapter has no rows.
		textViewEmpty = (TextView) myFragmentView.findViewById(R.id.empty_text);
		return myFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		textViewEmpty.setText(R.string.favorites_no_folder);
		getListView().setEmptyView(textViewEmpty);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
		setHasOptionsMenu(true);
		
		if(addFavoriteActivity){
			ListView lv = getListView(); // Initialiser la variable lv avec la liste associee a ce fragment
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final View newFolderFooterView = inflater.inflate(R.layout.list_item_favorite_add_folder, null);
			
			LinearLayout newFolderFooterViewAdd = (LinearLayout) newFolderFooterView.findViewById(R.id.new_folder_layout);
			newFolderFooterViewAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final View mainview = v;
					// Making the footer row unclickable while the edit box is open stops a second
					// tap from running this setup again; hideFolderEdit makes it clickable again.
					mainview.setClickable(false);
					
					final LinearLayout new_folder_edit = (LinearLayout) newFolderFooterView.findViewById(R.id.new_folder_edit);
					new_folder_edit.setVisibility(View.VISIBLE);
					
					final EditText new_folder_edit_edittext = (EditText) newFolderFooterView.findViewById(R.id.favorites_folder_name);
					new_folder_edit_edittext.requestFocus();
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(new_folder_edit_edittext, InputMethodManager.SHOW_IMPLICIT);
					
					new_folder_edit_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							
							// when the user press "validate" button on the keyboard (R.id.favorites_folder_name EditText)
							boolean handled = false;
							
							// Only the Done action is consumed; any other action returns false and
							// keeps its default handling.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(new_folder_edit_edittext.getWindowToken(), 0);

								// An empty name only hides the keyboard and leaves the edit box
								// open. A non-empty name shows the spinner, sends the request and
								// closes the box.
								if (new_folder_edit_edittext.getText().toString().length() > 0) { // We check if the user new added folder has at least 1 char
									getActivity().setProgressBarIndeterminateVisibility(true);
									addNewFolderToFavoritesListFolders(new_folder_edit_edittext.getText().toString());
									hideFolderEdit(new_folder_edit_edittext, new_folder_edit, mainview);
								}
								handled=true;
							}
							
							
							return(handled);
						}
					});
					
					// The clear icon cancels the edit: it empties the text and closes the box
					// without sending any request.
					ImageView clearFolder = (ImageView) newFolderFooterView.findViewById(R.id.clear_folder_name);
					clearFolder.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideFolderEdit(new_folder_edit_edittext, new_folder_edit, mainview);
						}
					});
				}
			});

			// Added before init sets the adapter, the order older ListView versions require for
			// footer views.
			lv.addFooterView(newFolderFooterView); // On ajoute la vue au footer view
		}
		init();		
	}
	
	private void hideFolderEdit(EditText new_folder_edit_edittext, LinearLayout new_folder_edit, View mainview) {
		// Clearing the text means the next time the box opens it starts empty.
		new_folder_edit_edittext.setText("");
		new_folder_edit.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(new_folder_edit_edittext.getWindowToken(), 0);
		
		//Remove clickable false
		mainview.setClickable(true);
	}

	/* OVERRIDES */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface only causes a log line, and
			// itemClickListener stays null.
			itemClickListener = (FolderListItemClickListener) getActivity();			
		} catch (ClassCastException e) {
			Log.e(TAG, "Calling Activity should implements FolderListItemClickListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
				
		//Get the clicked folder
		APIFolder folder = adapter.getItem(position);
		
		// If the item clicked is one of the folders added to have the home and work POI '
		//Si l'item selectionne etait l'un des deux faux dossiers Mcm_home ou mcm_work.
		if (("mcm_work".equals(folder.getName()) && folder.getItemCount() == 1) || ("mcm_home".equals(folder.getName()) && folder.getItemCount() == 1)) {
			// A home or work folder that holds exactly one item opens as an address. For example,
			// mcm_home with a count of 1 goes to onListAddressClick, while mcm_home with 2 items,
			// or any other name, goes to onListItemClick.
			itemClickListener.onListAddressClick(folder.getName(), folder.getId());
		} else {
			itemClickListener.onListItemClick(folder.getName(), folder.getId());
		}
		
		if(addFavoriteActivity){
			
			// Trace: with nothing selected, tapping row 2 sets selectedPosition to 2. Tapping row
			// 2 again resets it to -1, and tapping row 3 instead moves it to 3.
			if(position != selectedPosition){ // We mark as selected the tapped item
				adapter.setSelectedPosition(position);
				selectedPosition = position;
				v.setSelected(true);
			}else{ // We mark as unselected if the user Tap two times on the same item
				adapter.setSelectedPosition(-1);
				selectedPosition = -1;
				v.setSelected(false);
			}
			// Redraws the rows, so the check mark moves to the tapped folder.
			adapter.notifyDataSetChanged();
			
			// Rebuilding the menu makes onCreateOptionsMenu check selectedPosition again, so the
			// add item appears or disappears with the selection.
			getActivity().supportInvalidateOptionsMenu(); // Update menu
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A value of -1 means no folder is selected, so the add item is left out.
		if(selectedPosition != -1)
			inflater.inflate(R.menu.add_favorite_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		if (item.getItemId() == R.id.add_favorite) {
			// The add item counts as handled even with no selection. The direct cast assumes
			// AddFavoriteActivity hosts the fragment whenever this menu item exists.
			if(selectedPosition != -1){
				((AddFavoriteActivity) getActivity()).onFolderChoosedToAddFavorite(folders.get(selectedPosition).getId());					
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast holds because folders is either a list read from a Bundle or the ArrayList
		// built in removeHomeAndWorkAddressesFolderIfExist.
		outState.putParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY, (ArrayList<APIFolder>) folders);
		super.onSaveInstanceState(outState);
	}

	/* PRIVATE METHODS */
	private void restoreFromSavedInstance(Bundle savedInstance) {
		if (savedInstance != null) {
			// Without the key, the argument list read in onCreate stays in place.
			if (savedInstance.containsKey(SAVE_INSTANCE_FOLDERS_KEY)) {
				folders = savedInstance.getParcelableArrayList(SAVE_INSTANCE_FOLDERS_KEY);
			}
		}
	}

	private void init() {
		setListAdapter(null);
		// A new adapter is built over the current folders each time init runs, after the old one
		// is detached.
		adapter = new FavoritesFolderArrayAdapter(getActivity(), R.layout.list_item_folder, folders);
		setListAdapter(adapter);
	}
	
	private void addNewFolderToFavoritesListFolders(String folder_name) {
		// The account signature comes from the session helper. Each of the four callbacks turns
		// the activity's progress spinner off again.
		FavoriteHelper.getInstance().addFavoriteFolderToAccount(getActivity(), folder_name, SessionHelper.getInstance().getAccountSignature(), new FavoriteHelper.FavoriteRequestListener() {
			
			@Override
			public void onFavoritesFoldersReceived(List<APIFolder> f) {
				getActivity().setProgressBarIndeterminateVisibility(false);
				// Replaces folders with the filtered server list before the adapter is given it,
				// so the field and the shown rows are the same list.
				removeHomeAndWorkAddressesFolderIfExist(f);
				adapter.setFolders(folders);
				FavoritesFoldersListFragment.this.setListAdapter(adapter);
			}
			
			@Override
			public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
				getActivity().setProgressBarIndeterminateVisibility(false);
			}
			
			@Override
			public void onError(Exception e) {
				getActivity().setProgressBarIndeterminateVisibility(false);
			}
			
			@Override
			public void onCancel() {
				getActivity().setProgressBarIndeterminateVisibility(false);
			}
		});
	}
	
	private void removeHomeAndWorkAddressesFolderIfExist(List<APIFolder> f) {
		if (f != null) {
		// A null response leaves folders unchanged. Otherwise a fresh list is built, so [Work,
		// mcm_home, Trips] becomes [Work, Trips].
		folders = new ArrayList<APIFolder>();
			for (APIFolder folder : f) {
				if (!"mcm_work".equals(folder.getName()) && !"mcm_home".equals(folder.getName())) { // On n'ajoute pas dans la liste un dossier qui s'appelle mcm_work ou mcm_home
					folders.add(folder);
				}
			}			
		}
	}

}
