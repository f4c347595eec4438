/*
 * Abstract list screen behind an action-bar SearchView, where the user picks an address from
 * history, phone contacts, typed suggestions or the current location. The list starts on the
 * history adapter. A VMQueryTextListener switches it to the suggestions adapter when typing begins
 * and back to history when the text is erased. Contacts load in the background through
 * VMMAsyncTask and are passed to that listener when ready. Subclasses implement initSearchView,
 * which must set searchView, because onPrepareOptionsMenu, onStop and the click and scroll
 * handlers use it. Current-location clicks, history clicks and submitted queries reach the
 * AddressesListItemClickListener given to setItemClickedListener.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.ListFragment;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.squareup.otto.Bus;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.db.VMMAsyncTask;
import com.telsavel.android.viamichelinmobile.event.EraseSearchedAddressEvent;
import com.telsavel.android.viamichelinmobile.helper.FragmentHelper;
import com.telsavel.android.viamichelinmobile.view.VMQueryTextListener;
import com.telsavel.android.viamichelinmobile.widget.AddressArrayAdapter;
import com.telsavel.android.viamichelinmobile.widget.AddressesHistoryArrayAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AddressCompletionListFragment extends ListFragment implements AbsListView.OnScrollListener, android.view.View.OnFocusChangeListener{

	private static final String TAG = AddressCompletionListFragment.class.getSimpleName();
	protected SearchView searchView;
	protected VMQueryTextListener queryTextListener;
	protected AddressesListItemClickListener listItemClickListener;
	protected AddressArrayAdapter listViewAdapter;
	protected AddressesHistoryArrayAdapter historyListViewAdapter;
	protected RelativeLayout currentLocationView;
	/**
	 * Read from the arguments; when true, a click on list position 0, the header, means "current
	 * location".
	 */
	protected boolean needCurrentLocationItem;
	/**
	 * Initial query from the arguments, used to prefill the search field.
	 */
	protected String queryValue;
	/**
	 * Null until the background contact load finishes.
	 */
	protected List<Contact> contacts;
	/**
	 * True while the list is touch-scrolled or flung; maintained by onScrollStateChanged.
	 */
	private boolean isListViewScrolling;
	
	public boolean isListViewScrolling() {
		return isListViewScrolling;
	}

	/**
	 * Requires fragment arguments and throws without them; a missing "need_current_location" flag
	 * counts as false.
	 */
	private void init() throws IllegalStateException{
		if(getArguments() == null){
			throw new IllegalStateException("getArguments must not return null");
		}
		needCurrentLocationItem = getArguments().getBoolean("need_current_location", false);
		queryValue = getArguments().getString("LOCATION_KEY");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be an AppCompatActivity, or the cast throws.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(R.drawable.bib_support);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isListViewScrolling = false;
		// The listener is built before init and before contacts load, so it gets the contacts
		// field as it is now (null on a fresh instance). It receives the loaded list later through
		// setContacts.
		queryTextListener = new VMQueryTextListener(new VMQueryTextListener.OnQuerySubmitListener() {

			@Override
			public void onQuerySubmit(final String query) {
				// A submitted query becomes a Contact whose address is the raw text; nothing
				// happens if no click listener is set.
				if (listItemClickListener != null) {
					listItemClickListener.onClickOnContact(new Contact(new APIAddress(query)));
				}
			}
		}, new VMQueryTextListener.OnAddressSuggestionsUpdate() {

			@Override
			public void onAddressSuggestionsUpdate(final List<Contact> contacts) {
				// These callbacks use listViewAdapter, historyListViewAdapter and the list view,
				// which exist only after onActivityCreated.
				if (contacts != null){
					listViewAdapter.addContacts(contacts);
				}
			}

			@Override
			public void onTextErased() {
				// Erasing the text posts an erase event and brings the history list back.
				postErasedTextMessage();
				getListView().setAdapter(historyListViewAdapter);
			}

			@Override
			public void onBeginTyping() {
				getListView().setAdapter(listViewAdapter);
			}
		}, contacts,getActivity());
		init();
		// Wires the listener only when a search view already exists; otherwise
		// onPrepareOptionsMenu does it.
		if (searchView != null) {
			Log.d(TAG, "onCreate - searchView is Null");
			searchView.setOnQueryTextListener(queryTextListener);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // The header goes in before any setAdapter call, which older list views require. It takes
        // position 0, so adapter items start at position 1.
        if(currentLocationView != null){
			getListView().addHeaderView(currentLocationView, null, true);
		}
		historyListViewAdapter = new AddressesHistoryArrayAdapter(getActivity(), 0, new ArrayList<Location>());
		// The suggestions adapter starts empty and is filled through onAddressSuggestionsUpdate.
		listViewAdapter = new AddressArrayAdapter(getActivity(), 0, 0, new ArrayList<Contact>());
		// History is loaded into its adapter before that adapter is shown.
		fetchAddressesFromHistory();
		getListView().setAdapter(historyListViewAdapter);
		// Contacts load off the UI thread; onContactsRetrieved runs on the UI thread once the
		// query finishes.
		VMMAsyncTask<Object, Object> asyncTask = new VMMAsyncTask<Object, Object>(getActivity().getContentResolver(), new VMMAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(final List<Contact> contacts) {
				onContactsRetrieved(contacts);
			}
		},getActivity().getResources().getDrawable(R.drawable.ic_contact));
		// The argument is ignored by the task; a new task is built each time because an AsyncTask
		// instance can execute only once.
		asyncTask.execute(new Object());
        setHasOptionsMenu(true);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Overridable hook; storing the list and handing it to the query listener lets typed text
	 * match contacts from then on.
	 */
	protected void onContactsRetrieved(final List<Contact> contacts){
		this.contacts = contacts;
		queryTextListener.setContacts(this.contacts);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsEventBroadcast.getInstance().hit(Hit.createView("map.form"));
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionsMenu");
		// initSearchView must assign searchView before the lines below use it; this runs each time
		// the menu is prepared, which also restores the listener that onStop removed.
		MenuItem menuItem = initSearchView(menu);
		//Link the searchView to the QueryTextListener
		searchView.setOnQueryTextListener(queryTextListener);
		// Keeps editing in the action bar instead of the full-screen extract editor in landscape.
		searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		searchView.setQueryHint(getString(R.string.address));
		
		// --- requestFocus after 150ms
		requestFocusIn150ms();
		
		// --- Expand the search view
		expandSearchView(menuItem);
		
		// --- Change default cursor color to white in SearchView
		setTextCursorColor();
		
		
		// --- Change color of search view text and placeholder text to white
		setSearchViewTextAndHintColor();

		// --- Prefill the search bar with the previous query
		if(queryValue != null && !queryValue.equals(getResources().getString(R.string.current_location))){
			// Prefills the previous query, except the current-location label; submit is false, so
			// nothing is submitted.
			searchView.setQuery(queryValue,false);
		}

		super.onPrepareOptionsMenu(menu);
		
	}
	
	private void requestFocusIn150ms() {
		// The Handler posts to this thread's looper, the UI thread here, and focus is requested
		// 150 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchView.requestFocus();
			}
		}, 150);
	}
	
	private void expandSearchView(MenuItem menuItem) {
		if(menuItem != null){
			// Expands only when the item is collapsed; a null item is skipped.
			boolean isSearchViewExpanded = MenuItemCompat.isActionViewExpanded(menuItem);
			if (!isSearchViewExpanded) {
				MenuItemCompat.expandActionView(menuItem);
			}
		}
	}
	
	private void setTextCursorColor() {
		SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
		try {
			// Sets the private TextView field for the cursor drawable through reflection; any
			// failure is printed and the default cursor stays.
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchTextView, R.drawable.text_cursor_holo_dark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setSearchViewTextAndHintColor() {
		// Walks a fixed child path (0, then 2, then 1, then 0) into the SearchView layout; each
		// step checks the type, so a different layout just leaves the colors unchanged.
		if (searchView.getChildAt(0) instanceof LinearLayout) {
			LinearLayout rootLayout = (LinearLayout) searchView.getChildAt(0);
			if (rootLayout.getChildAt(2) instanceof LinearLayout) {
				LinearLayout wrapperLayout = (LinearLayout )rootLayout.getChildAt(2);
				if (wrapperLayout.getChildAt(1) instanceof LinearLayout) {
					LinearLayout inputLayout = (LinearLayout )wrapperLayout.getChildAt(1);
					if (inputLayout.getChildAt(0) instanceof SearchView.SearchAutoComplete) {
						((SearchView.SearchAutoComplete) inputLayout.getChildAt(0)).setHintTextColor(getResources().getColor(R.color.white_hint));
						((SearchView.SearchAutoComplete) inputLayout.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.white));
					}
				}
			}
		}
	}
	
	@Override
	public void onListItemClick(ListView listView, View clickedView, int position, long id) {
		super.onListItemClick(listView, clickedView, position, id);
		// Position 0 is the header. If needCurrentLocationItem is false, the header's item is
		// null, matches neither type and the click is ignored. Other positions dispatch on the
		// item's type: a Contact or a history Location.
		if (position == 0 && needCurrentLocationItem) {
			onClickOnCurrentLocation();
		} else if (getListView().getItemAtPosition(position) instanceof Contact) {
			final Contact selectedItem = (Contact) getListView().getItemAtPosition(position);
			final APIAddress contactAddress = selectedItem.getAddress();
			// Contacts without an address are ignored.
			if(contactAddress != null){
				onContactClicked(contactAddress);
			}
		} else if(getListView().getItemAtPosition(position) instanceof Location) {
			Location location = (Location) getListView().getItemAtPosition(position);
			onAddressLocationClicked(location);
		}
	}
	
	protected void onClickOnCurrentLocation(){
		listItemClickListener.onClickOnCurrentLocation();
	}
	
	protected void onContactClicked(APIAddress contactAddress){
		if(contactAddress != null){
			// Submitting hands the contact's address text to the query listener's submit path
			// instead of calling the click listener directly.
			searchView.setQuery(contactAddress.getAddress(), true);	
		}
	}
	
	public void onAddressLocationClicked(Location location) {
		searchView.setQuery(location.getConcatenatedAddress(), false);
		// Resets the ids on the same object the history adapter holds, so later clicks on that row
		// also see -1 values.
		location.setId(-1);
		location.setItineraryId(-1);
		location.setItineraryStageOrder(-1);
		listItemClickListener.onClickOnHistoryEntry(location);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.list_fragment_search, container, false);
		// The header is inflated without a parent and attached in onActivityCreated.
		currentLocationView = (RelativeLayout) inflater.inflate(R.layout.list_header_address_search,null);
		return myFragmentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Returns false, so no key event is consumed here and normal handling continues.
				return false;
			}
		});
		// Hide or show the keyboard depending on fragment
		getListView().setOnScrollListener(this);
	}

	public void setItemClickedListener(AddressesListItemClickListener listener) {
		listItemClickListener = listener;
	}
	
	
	protected void fetchAddressesFromHistory(){
		// The adapter keeps its empty list when history is null or empty.
		List<Location> locationsFromHistory = History.getOnlyDistinctHistoryLocations(getActivity());
		if(locationsFromHistory != null){
			int historySize = locationsFromHistory.size();
			if( historySize > 0){
				historyListViewAdapter.setHistoryLocations(locationsFromHistory);
			}
		}
	}
	
	public void postErasedTextMessage(){
		// A fresh Bus is created on each call with only the activity registered, so the event
		// reaches no subscriber on any other bus instance.
		Bus bus = new Bus();
		bus.register(getActivity());
		bus.post(new EraseSearchedAddressEvent(true));
	}
	
	protected void showKeyBoard(final View view){
		Log.d(TAG, "onFocusChange : true");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			// Shows the keyboard for the view that currently has focus inside the given view.
			imm.showSoftInput(view.findFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	protected void hideKeyBoard(final View view){
		Log.d(TAG, "onFocusChange : true");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean actionResult;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The home button pops the back stack and consumes the event.
			FragmentHelper.popBackStack(getActivity());
			actionResult = true;
		}else{
			actionResult = super.onOptionsItemSelected(item);
		}
		return actionResult;
	}
	
	/**
	 * Must inflate the search menu item and assign searchView; it may return null, in which case
	 * the view is not expanded.
	 */
	protected abstract MenuItem initSearchView(Menu menu);
	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		// Detaches focus handling from the search view while the fragment is stopped.
		searchView.setOnQueryTextFocusChangeListener(null);
		// The action bar collapses the search view once this fragment is gone, which erases the
		// text: no listener of a detached fragment is then called (onPrepareOptionsMenu sets it again).
		searchView.setOnQueryTextListener(null);
		// Hides the keyboard using the fragment view's window token; this expects getView to be
		// non-null at this point.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		super.onStop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Any non-idle state, whether touch scroll or fling, counts as scrolling.
		if (scrollState == SCROLL_STATE_IDLE) {
			isListViewScrolling = false;
		}else{
			isListViewScrolling = true;
			// Only the itinerary search fragment on a tablet hides the keyboard outright; every
			// other case just clears focus from the search view.
			if (getTag().equals(
					"itiAddressSearchFragment") && getResources().getBoolean(
					R.bool.is_tablet)) {
				hideKeyBoard(view);
			}
			else {searchView.clearFocus();}

		}
	}
	
	
	/**
	 * Listener for ListView item click
	 */
	public interface AddressesListItemClickListener {

		/**
		 * Receives a contact built from a submitted query.
		 */
		public void onClickOnContact(final Contact contact);

		/**
		 * Called for a header click when needCurrentLocationItem is true.
		 */
		public void onClickOnCurrentLocation();

		/**
		 * Receives a history location whose id, itinerary id and stage order were reset to -1.
		 */
		public void onClickOnHistoryEntry(Location location);

	}

}
