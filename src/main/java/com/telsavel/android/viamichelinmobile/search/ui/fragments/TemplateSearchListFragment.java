/*
 * Runs an address search screen built around a search view that lives in the host activity's
 * action bar. Before any text is typed, the list shows results from the subclass's initial
 * engines, searched with an empty query. Typing runs the completion engines and swaps in a second
 * adapter for their suggestions. Picking, submitting or dictating an address ends in
 * onAddressSelected. If the address already has a geocoded location, it posts the subclass-built
 * event on the UI bus. Otherwise it geocodes the address behind a progress dialog, and a
 * disambiguation chooser appears when several matches come back. Query, hint and current-location
 * flag are shared with getDisplayConf and loadDisplayConf. The contacts-permission banner, voice
 * input and favorite deletion are handled here too.
 */
package com.telsavel.android.viamichelinmobile.search.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.action.search.DeleteFavAddress;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.KeyboardVisibilityHelper;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.common.OnDeleteFavClickListener;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearcher;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.AddressEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.contact.ReadContactsPermissionDeniedEvent;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CompletionAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryAddress;
import com.telsavel.android.viamichelinmobile.search.business.events.EmptyAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.AddressGeocoder;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.OnGeocodingListener;
import com.telsavel.android.viamichelinmobile.search.ui.AddressArrayAdapter;
import com.telsavel.android.viamichelinmobile.search.ui.NullQueryTextListener;
import com.telsavel.android.viamichelinmobile.search.ui.VMQueryTextListener;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.SearchItemDecoration;
import com.telsavel.android.viamichelinmobile.ui.common.SnackProgressBarHelper;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Abstract Completion fragment.
 */
public abstract class TemplateSearchListFragment extends LifeCycleFragment implements View.OnFocusChangeListener, IDisplay, OnGeocodingListener, DisambiguationChooserDialogFragment.OnLocationClickListener, OnAddressClickListener, OnDeleteFavClickListener {
    public static final String TAG = TemplateSearchListFragment.class.getSimpleName();
    /**
     * Request code passed when launching the speech recognizer activity.
     */
    private static final int REQUEST_CODE = 102;
    /**
     * Argument keys read in onCreate and chargeArguments.
     */
    public static final String QUERY_ADDRESS = "QUERY_ADDRESS";
    public static final String WITH_CURRENT_LOCATION = "WITH_CURRENT_LOCATION";
    public static final String LAUNCH_VOICE_RECO = "LAUNCH_VOICE_RECO";
    public static final String MAP_CENTER_LOCATION = "MAP_CENTER_LOCATION";
    /**
     * Matched in onRequestPermissionsResult to recognise the contacts permission answer.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Receives completion suggestions while text is present; it is swapped with
     * initialListViewAdapter on the recycler.
     */
    private AddressArrayAdapter listViewAdapter;
    protected VMNProgressDialogNG locationResolvingDialog;
    /**
     * Filled by initialAddressSearchListener from the empty-query search; shown whenever the query
     * is empty.
     */
    private AddressArrayAdapter initialListViewAdapter;

    RecyclerView searchRecycler;
    TextView activate;
    TextView skip;
    Group headerGroup;

    /**
     * Current query text; exported by getDisplayConf and pushed into the search view on every
     * resume.
     */
    private String queryValue = "";
    private boolean currentLocationVisible = true;
    /**
     * Set when the geocoding dialog is shown and cleared only when a showing dialog is dismissed;
     * onResume re-shows the dialog while it is still set.
     */
    private boolean isLocationDialogShowing = false;
    /**
     * String resource id of the hint; 0 means no hint is applied.
     */
    private int hintValue;
    Location mapCenterLocation;
    /**
     * Latest contacts-permission-denied event, kept so its search can be replayed once the
     * permission is granted.
     */
    private ReadContactsPermissionDeniedEvent readContactsEvent;
    /**
     * Completion engines created in initSearchView; a new searcher over them is built on every
     * onTyping call.
     */
    private List<AddressEngine> engines;

    /**
     * Builds the bus event posted once an address with a geocoded location is selected.
     */
    protected abstract Object createEventToPostOnSelection(Address address);

    /**
     * Supplies the subclass conf that getDisplayConf fills with this fragment's state.
     */
    protected abstract AddressSearchConf createAddressSearchConf();

    /**
     * Engines queried for suggestions while the user types.
     */
    protected abstract List<AddressEngine> createCompletionEngines();

    /**
     * Engines queried with an empty string to fill the list before typing.
     */
    protected abstract List<AddressEngine> createInitialEngines();

    private DialogFactory dialogFactory = new DialogFactory();

    private PreferencesManagerNG pref;

    private AddressSearchListener initialAddressSearchListener;
    /**
     * Holds the most recent searcher, initial or completion, so that onStop cancels whichever ran
     * last.
     */
    private AddressSearcher initialSearcher;
    private VMQueryTextListener queryTextListener;
    /**
     * Last geocoder started by onAddressSelected; stopped in onPause.
     */
    private AddressGeocoder geocoder;
    private SnackProgressBarHelper snackProgressBarHelpher = null;

    /**
     * Looked up in the activity's view hierarchy, not in this fragment's layout.
     */
    private ImageView deleteBtn;

    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the query, flags and dialog state across configuration
        // changes.
        setRetainInstance(true);
        // The context stays null when the fragment is not attached yet, and then the preferences
        // manager is built with null.
        Context context = null;
        if (getContext() != null) {
            context = getContext().getApplicationContext();
        }
        pref = new PreferencesManagerNG(context);
        // Appends each result bundle to whichever initial adapter currently exists; the null check
        // covers callbacks arriving before one is created.
        initialAddressSearchListener = addressBundle -> {
            if (initialListViewAdapter != null) {
                initialListViewAdapter.addAddresses(addressBundle);
            }
        };
        // Voice recognition can be launched straight away when the caller asks for it through the
        // arguments.
        if (getArguments() != null && getArguments().getBoolean(LAUNCH_VOICE_RECO)) {
            startVoiceReco();
        }
        chargeArguments();
    }

    /**
     * Copies the query, current-location flag and map center from the arguments. With a bundle
     * present, a missing key yields null or false per Bundle defaults.
     */
    private void chargeArguments() {
        Bundle arg = getArguments();
        if (arg != null) {
            queryValue = arg.getString(QUERY_ADDRESS);
            currentLocationVisible = arg.getBoolean(WITH_CURRENT_LOCATION);
            mapCenterLocation = arg.getParcelable(MAP_CENTER_LOCATION);
        }
    }

    /**
     * Re-shows a geocoding dialog that was pending and registers on the UI bus so onEvent receives
     * permission-denied events. It also restores the query into the search view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLocationDialogShowing) {
            showGeocodingDialog();
        }
        BusUiProvider.getInstance().register(this);
        initSearchQueryString();
    }

    /**
     * Installed as the search view's focus listener in configureQueryTextListener; it opens the
     * keyboard when focus arrives.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            KeyboardVisibilityHelper.showKeyBoard(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment_search, container, false);
        searchRecycler = rootView.findViewById(R.id.searchRecycler);
        activate = rootView.findViewById(R.id.search_list_header_activate);
        skip = rootView.findViewById(R.id.search_list_header_skip);
        headerGroup = rootView.findViewById(R.id.header_group);

        // Must run after headerGroup and searchRecycler are found, because it sets the banner
        // visibility and the layout manager.
        initializeRecyclerView();

        return rootView;
    }

    /**
     * Shows the contacts banner only when READ_CONTACTS is not granted and
     * shouldDisplayPermissionBanner allows it.
     */
    private void initializeRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        PreferencesManagerNG preferencesManagerNG = new PreferencesManagerNG(getContext());
        boolean isPrefEnabled = shouldDisplayPermissionBanner(preferencesManagerNG);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && isPrefEnabled) {
            headerGroup.setVisibility(View.VISIBLE);

        } else {
            headerGroup.setVisibility(View.GONE);
        }

        searchRecycler.setLayoutManager(linearLayoutManager);
        searchRecycler.addItemDecoration(new SearchItemDecoration(getContext()));
    }

    /**
     * Returns true when no ignore date is stored (a negative value). Otherwise it hides the banner
     * only if the ignored flag is set and the ignore date is less than one month old. Ignored 10
     * days ago gives false; ignored 40 days ago gives true.
     */
    private boolean shouldDisplayPermissionBanner(PreferencesManagerNG pref) {
        boolean res;
        long prefTime = pref.getContactPermissionIgnoredDate();
        if(prefTime < 0) {
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        long dateOneMonthMilli = cal.getTimeInMillis();
        res = !(pref.getContactPermissionIgnored() && pref.getContactPermissionIgnoredDate() > dateOneMonthMilli);

        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning false lets every key event continue to normal handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        // As soon as a scroll leaves the idle state, the keyboard goes away. On tablets, the
        // fragment tagged "itiAddressSearchFragment" hides it directly. Every other case clears
        // the search view's focus instead, and getTag must be non-null for the check.
        searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (getTag().equals("itiAddressSearchFragment") && getResources().getBoolean(R.bool.is_tablet)) {
                        KeyboardVisibilityHelper.hideKeyBoard(recyclerView);
                    }else{
                        searchView.clearFocus();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        view.setVisibility(View.VISIBLE);

        // The grant or refusal arrives in onRequestPermissionsResult.
        activate.setOnClickListener((View.OnClickListener) v -> requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS));
        // Hides the banner and stores a refusal flag with the current time in milliseconds.
        skip.setOnClickListener((View.OnClickListener) v -> {
            headerGroup.setVisibility(View.GONE);
            pref.setContactPermissionRefused(true);
            pref.setContactPermissionRefusedDate(Calendar.getInstance().getTimeInMillis());
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first lets this fragment's menu replace items already inflated by the activity.
        menu.clear();
        inflater.inflate(R.menu.search_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after onCreateView, so searchRecycler exists for prepareInitialAdapter. initSearchView
     * must precede SnackProgressBarHelper, which receives the searchView it looks up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        prepareInitialAdapter();

        listViewAdapter = new AddressArrayAdapter(getContext(), this, this);
        initSearchView();
        initClearButton();
        snackProgressBarHelpher = new SnackProgressBarHelper(searchView, this, this);

    }

    /**
     * Clearing the query with submit=false empties the field without triggering a submit.
     */
    private void initClearButton() {
        deleteBtn = getActivity().findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(v -> searchView.setQuery("", false));
    }

    /**
     * Creates a fresh initial adapter, starts the empty-query search and shows that adapter.
     * loadDisplayConf calls it again, which rebuilds the list from scratch.
     */
    private void prepareInitialAdapter() {
        initialListViewAdapter = new AddressArrayAdapter(getActivity(), this, this);
        List<AddressEngine> engines = createInitialEngines();
        initialSearcher = new AddressSearcher(engines);
        initialSearcher.searchAddress("", initialAddressSearchListener);
        searchRecycler.setAdapter(initialListViewAdapter);

    }

    /**
     * Everything here depends on a support action bar; without one, searchView, the listener and
     * engines stay unset. The paddings are negative dp values converted to pixels, e.g. at density
     * 2.0 they become -32 px and -80 px.
     */
    protected void initSearchView() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            final int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16, getContext().getResources().getDisplayMetrics());
            final int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -40, getContext().getResources().getDisplayMetrics());

            searchView = getActivity().findViewById(R.id.searchEditText);

            //Clearing default magnifying glass icon
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            // A zero max width with adjusted bounds collapses the icon so it takes no space.
            searchIcon.setAdjustViewBounds(true);
            searchIcon.setMaxWidth(0);
            searchIcon.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // Lifts the default width cap so the field can span the action bar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setIconifiedByDefault(false);
            searchView.setPadding(leftPadding, 0, rightPadding, 0);
            actionBar.setDisplayShowCustomEnabled(true);
            // On a first call the field is still null; configureQueryTextListener below installs
            // the listener it creates.
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // OR-ing keeps the search action and adds no-extract, so a landscape keyboard does not
            // open a full-screen editor.
            searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            requestFocusIn150ms();
            setSearchViewTextAndHintColor();
            configureQueryTextListener();
            // Used only from onTyping.
            engines = createCompletionEngines();
        }
    }

    /**
     * submit=false fills the field without firing a submit; the hint is applied only when
     * hintValue is non-zero.
     */
    private void initSearchQueryString() {
        if (searchView != null) {
            searchView.setQuery(queryValue, false);
            if (hintValue != 0)
                searchView.setQueryHint(getString(hintValue));
        }
    }

    /**
     * Builds the text listener and attaches it along with this fragment as the focus listener when
     * the search view exists.
     */
    private void configureQueryTextListener() {
        queryTextListener = createQueryTextListener();
        if (searchView != null) {
            Timber.tag(TAG).d("onCreate - searchView is not Null");
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnQueryTextFocusChangeListener(this);
        }
    }

    private VMQueryTextListener createQueryTextListener() {
        VMQueryTextListener.OnQuerySubmitListener querySubmitListener = createQuerySubmitListener();
        VMQueryTextListener.OnAddressSuggestionsUpdate listener = createOnAddressSuggestionsUpdateListener();
        return new VMQueryTextListener(querySubmitListener, listener);
    }

    /**
     * Suggestions are appended to listViewAdapter. onTyping replaces initialSearcher with a
     * completion search and passes queryTextListener as the result listener, then shows the
     * suggestion adapter.
     */
    private VMQueryTextListener.OnAddressSuggestionsUpdate createOnAddressSuggestionsUpdateListener() {

        return new VMQueryTextListener.OnAddressSuggestionsUpdate() {
            @Override
            public void onAddressSuggestionsUpdate(AddressBundle addressbundle) {
                if (addressbundle != null) {
                    listViewAdapter.addAddresses(addressbundle);
                }
            }

            @Override
            public void onTyping(String text) {
                initialSearcher = new AddressSearcher(engines);
                initialSearcher.searchAddress(text, queryTextListener);
                queryValue = text;

                searchRecycler.setAdapter(listViewAdapter);
            }

            // Restores the initial list and drops old suggestions. EmptyAddressSelectedEvent is
            // posted only if text was present before, so erasing an already empty field posts
            // nothing.
            @Override
            public void onTextErased() {
                searchRecycler.setAdapter(initialListViewAdapter);
                listViewAdapter.clear();
                if (!TextUtils.isEmpty(queryValue)) {
                    BusUiProvider.getInstance().post(new EmptyAddressSelectedEvent());
                }
                queryValue = "";
            }
        };
    }

    /**
     * A submitted query is wrapped as a CompletionAddress and goes through the same selection path
     * as a tapped result, after focus is removed.
     */
    private VMQueryTextListener.OnQuerySubmitListener createQuerySubmitListener() {
        return new VMQueryTextListener.OnQuerySubmitListener() {
            @Override
            public void onQuerySubmit(String query) {
                searchView.setFocusable(false);
                searchView.clearFocus();
                onAddressSelected(new CompletionAddress(new CompletionContent(query)));
            }
        };
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Timber.tag(TAG).d("onPrepareOptionsMenu");
        // The listener is set only when the inflated menu contains the voice item; each click
        // records a statistic and launches recognition.
        if (menu.findItem(R.id.search_menu_search_voice) != null) {
            menu.findItem(R.id.search_menu_search_voice).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    VMMStatisticsHelper.sendSpeechRecognitionClic();
                    startVoiceReco();
                    return true;
                }
            });
        }
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Stops pending geocoding and dismisses its dialog so no callback or window outlives the
     * visible fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (geocoder != null) {
            geocoder.stop();
        }
        dismissLocationResolvingProgressDialog();
    }

    /**
     * Launches free-form speech recognition with a prompt; results come back through
     * onActivityResult. Any exception from the launch is caught and nothing else happens.
     */
    private void startVoiceReco() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speack_now));
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {

        }
    }

    /**
     * Undoes the onResume setup in reverse: detaches the focus listener, hides the keyboard,
     * cancels the latest search and unregisters from the bus.
     */
    @Override
    public void onStop() {
        Timber.tag(TAG).d("onStop");
        if (searchView != null) {
            searchView.setOnQueryTextFocusChangeListener(null);
        }

        View root = getView();
        if (root != null)
            KeyboardVisibilityHelper.hideKeyBoard(root);
        if (initialSearcher != null)
            initialSearcher.cancelSearch();

        BusUiProvider.getInstance().unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();

        //Restores the default options, which hides the custom search view
        if (actionBar != null) {
            // The flag set leaves out DISPLAY_SHOW_CUSTOM, which is what removes the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
        // The search view belongs to the activity, so its listener is replaced to stop callbacks
        // into this destroyed fragment.
        removeSearchViewListener();
    }

    private void removeSearchViewListener() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(new NullQueryTextListener());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as a back press.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestFocusIn150ms() {
        // The handler is bound to the calling thread's looper, so the focus request runs on it 150
        // ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                searchView.requestFocus();
            }

        }, 150);
    }

    /**
     * Reaches the text field by fixed child positions 0, 2, 1 and 0 in the SearchView hierarchy.
     * Each instanceof check makes the method do nothing if the layout differs.
     */
    private void setSearchViewTextAndHintColor() {
        if (searchView.getChildAt(0) instanceof LinearLayout) {
            LinearLayout l1 = (LinearLayout) searchView.getChildAt(0);
            if (l1.getChildAt(2) instanceof LinearLayout) {
                LinearLayout l2 = (LinearLayout) l1.getChildAt(2);
                if (l2.getChildAt(1) instanceof LinearLayout) {
                    LinearLayout l3 = (LinearLayout) l2.getChildAt(1);
                    if (l3.getChildAt(0) instanceof SearchView.SearchAutoComplete) {
                        SearchView.SearchAutoComplete searchAutoComplete = ((SearchView.SearchAutoComplete) l3.getChildAt(0));
                        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.grey_90));
                        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.black));
                    }
                }
            }
        }
    }

    @Override
    public IDisplayConf getDisplayConf() {
        // Snapshots query, hint and current-location flag into the subclass conf and always marks
        // it visible.
        AddressSearchConf conf = createAddressSearchConf();
        conf.setSearchAddress(queryValue);
        conf.setHint(hintValue);
        conf.setCurrentLocationVisible(currentLocationVisible);
        conf.setIsVisible(true);
        return conf;
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf) {
        // The cast needs an AddressSearchConf; any other conf type throws ClassCastException.
        AddressSearchConf addressConf = (AddressSearchConf) conf;
        this.queryValue = addressConf.getSearchAddress();
        this.hintValue = addressConf.getHint();
        this.currentLocationVisible = addressConf.isCurrentLocationVisible();
        //we will do this job only if the fragment is already resumed
        if (isResumed()) {
            // When the fragment is not resumed, the stored values are applied later by onResume
            // through initSearchQueryString.
            initSearchQueryString();
            prepareInitialAdapter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is processed only when it is OK and carries data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            processResultsOfVocalSearch(data);
        }

    }

    /**
     * Method to trigger the completion when the vocal search result is found
     */
    private void processResultsOfVocalSearch(Intent data) {
        // Only the first recognized string is used; setQuery with submit=false feeds it through
        // the typing path as a completion query.
        ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (text != null) {
            for (String result : text) {
                searchView.setQuery(result, false);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // Acts only when no rationale is requested and the first result is granted. It
                // then hides the banner and reruns the stored contacts search with its original
                // address and listener.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_CONTACTS)
                        && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    headerGroup.setVisibility(View.GONE);
                    if (readContactsEvent != null && readContactsEvent.engine != null) {
                        readContactsEvent.engine.search(readContactsEvent.address, readContactsEvent.listener);
                    }
                }

        }
    }

    /**
     * Bus subscriber, active between onResume and onStop; only the latest event is kept.
     */
    public void onEvent(ReadContactsPermissionDeniedEvent readContactsEvent) {
        this.readContactsEvent = readContactsEvent;
    }

    private void showGeocodingDialog() {
        // Creates a dialog only when none is showing, so repeated calls do not stack dialogs.
        if (locationResolvingDialog == null || (!locationResolvingDialog.isShowing())) {
            isLocationDialogShowing = true;
            locationResolvingDialog = dialogFactory.showProgressDialog(getActivity(), getString(R.string.loading_in_progress), null);
        }
    }

    private void dismissLocationResolvingProgressDialog() {
        if (locationResolvingDialog != null && locationResolvingDialog.isShowing()) {
            locationResolvingDialog.dismiss();
            locationResolvingDialog = null;
            isLocationDialogShowing = false;
        }
    }

    @Override
    public void onSingleGeocodeFound(GeocodedLocation geocodedLocation) {
        dismissLocationResolvingProgressDialog();
        onAddressSelected(new HistoryAddress(geocodedLocation));
    }

    @Override
    public void onMultipleGeocodesFound(List<GeocodedLocation> geocodedLocations) {
        // Several matches open a chooser with this fragment as click listener; a choice returns
        // through onDisambiguationListItemClick.
        dismissLocationResolvingProgressDialog();
        if (getActivity() != null)
            FragmentHelper.showLocationChooserDialogFragment(getActivity().getSupportFragmentManager(),
                    this, geocodedLocations, 0);
    }

    @Override
    public void onGeocodingError(MTPBodyError error) {
        // Closes the progress dialog before showing the error dialog.
        MLog.d("", "Request geocoding from itinerary fragment success");
        dismissLocationResolvingProgressDialog();
        dialogFactory.displayMTPBodyError(getActivity(), error);
    }

    @Override
    public void onDisambiguationListItemClick(GeocodedLocation geocodedLocation, int position) {
        onAddressSelected(new HistoryAddress(geocodedLocation));
    }

    @Override
    public void onAddressClicked(Address address) {
        // Records the clicked result in statistics before selecting it.
        VMMStatisticsHelper.completionResultClicked(address);
        onAddressSelected(address);

    }

    /**
     * The central selection step. An address that already has a geocoded location triggers the
     * subclass event; otherwise geocoding starts, and its result comes back through
     * onSingleGeocodeFound, onMultipleGeocodesFound or onGeocodingError.
     */
    private void onAddressSelected(Address address) {
        if (address.getGeocodedLocation() != null) {
            hideKeyboard();
            BusUiProvider.getInstance().post(createEventToPostOnSelection(address));
        } else {
            showGeocodingDialog();
            // Uses the application context so the geocoder does not hold the activity.
            geocoder = new AddressGeocoder.Builder()
                    .setAddress(address.getAddress())
                    .setListener(this)
                    .build(getContext().getApplicationContext());
            geocoder.disambiguateAddress();
        }

    }

    @Override
    public void onDeleteFavClickListener(Address address) {
        onFavoriteDeleteClick(address);

    }

    /**
     * Deletion runs as a DeleteFavAddress action shown through the snackbar helper.
     */
    private void onFavoriteDeleteClick(Address address) {
        hideKeyboard();
        snackProgressBarHelpher.displaySnackBar(new DeleteFavAddress(address));
    }

    /**
     * Hides the keyboard from the focused view when there is one, else through the activity; with
     * no fragment view nothing happens.
     */
    private void hideKeyboard() {
        View view = getView();
        if (view != null && view.findFocus() != null) {
            KeyboardVisibilityHelper.hideKeyBoard(view.findFocus());
        } else if (view != null && view.findFocus() == null && getActivity() != null) {
            KeyboardVisibilityHelper.hideKeyboardWithActivity(getActivity());
        }
    }

    /**
     * Lets subclasses know whether the current-location entry should be offered, per arguments or
     * loaded conf.
     */
    protected boolean shouldAddCurrentLocation() {
        return currentLocationVisible;
    }
}
