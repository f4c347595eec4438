/*
 * Shows a bar of toggle buttons, one per POI category, and keeps each toggle's checked state in
 * sync with PreferencesManager. Six fixed categories are built in onCreateView. Ad-in-map toggles
 * are inserted at the front of the same container when an AdInMapReceivedEvent arrives on the UI
 * bus, and are removed on AdInMapEmptyConfEvent; both kinds share mPoiBarCategoryInfos, which maps
 * each toggle to its category. Checking a toggle saves the state, pops up a QuickAction with the
 * category description that is dismissed two seconds later, and logs a statistic. When the
 * estimated width of all toggles exceeds the display width, the container is moved into a
 * HorizontalScrollView with arrow buttons; on view destruction the ad-in-map states are saved and
 * then switched off in preferences.
 */
package com.telsavel.android.viamichelinmobile.poi.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ads.events.AdInMapEmptyConfEvent;
import com.telsavel.android.viamichelinmobile.ads.events.AdInMapReceivedEvent;
import com.telsavel.android.viamichelinmobile.common.deeplink.ShouldActivateAdInEvent;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.widget.ActionItem;
import com.telsavel.android.viamichelinmobile.home.map.AdInMapService;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.widget.QuickAction;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;
import com.telsavel.android.viamichelinmobile.poi.models.PoiBarCategoryInfo;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the checked-change listener of every toggle it creates, and as an IDisplay whose only
 * captured state is the bar's visibility.
 */
public class PoiBarFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, IDisplay {

    /**
     * Bundle key under which adinActivationStatSent survives recreation, written in
     * onSaveInstanceState and read in onCreateView.
     */
    private static final String ADIN_ACTIVATION_STAT_SENT = "adin_activation_stat_sent";
    /**
     * Ad-in-map configurations for the current language; position i matches adIMapBtns[i]. Reset
     * to empty in addAdInMapButton when the language has no ad-in-map, and read by needScrollView
     * to count items.
     */
    private List<AdInMapConf> adInMapConfs = new ArrayList<>();
    private PreferencesManager preferencesManager;
    private Context context;
    private View mContentView;
    /**
     * Toggle-to-category lookup for both fixed and ad-in-map buttons. Insertion order is kept, so
     * changePoiCategoryState finds matches in the order buttons were added.
     */
    private Map<ToggleButton, PoiBarCategoryInfo> mPoiBarCategoryInfos;
    /**
     * Most recently shown description popup; it is replaced each time a toggle is checked.
     */
    private QuickAction quickAction;
    private Runnable customToastRunnable;
    private Handler customToastHandler;
    /**
     * True from onResume until removeCallBackPoiBarFragment runs in onPause; every QuickAction
     * dismissal is gated on it.
     */
    private boolean isActivityAlwaysVisible;
    /**
     * Ad-in-map toggles indexed like adInMapConfs; null until buildAdInMapBtnViews runs with at
     * least one configuration.
     */
    private ToggleButton[] adIMapBtns;
    private HorizontalScrollView horizontalScrollView;
    private View arrowRight;
    private View arrowLeft;
    /**
     * Once true, addAdInMapToggle no longer logs already-enabled ad-in-map categories, so restored
     * states are reported once per fragment lifetime.
     */
    private boolean adinActivationStatSent;
    /**
     * Kept so the same listener can be detached before a new one is added, and again in
     * onDestroyView.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for inflation and preferences; only the popup in
        // doActionOfButton uses the activity.
        context = getActivity().getApplicationContext();
        adInMapConfs = AdInMapConf.getAdinMapConfByLanguage(context);
        preferencesManager = new PreferencesManager(context);
        // Created once per fragment instance, so it outlives each view and must be cleared in
        // onCreateView.
        mPoiBarCategoryInfos = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on fresh creation and restored after recreation, so activation stats for ad-in-map
        // are not logged twice across a rotation.
        adinActivationStatSent = false;
        if (savedInstanceState != null) {
            adinActivationStatSent = savedInstanceState.getBoolean(ADIN_ACTIVATION_STAT_SENT);
        }
        View inflatedView = inflater.inflate(R.layout.poibar_categories_fragment, container, false);
        mContentView = inflatedView.findViewById(R.id.poibar_content);
        horizontalScrollView = (HorizontalScrollView) inflatedView.findViewById(R.id.scroll_view);
        arrowRight = inflatedView.findViewById(R.id.arrow_right);
        arrowLeft = inflatedView.findViewById(R.id.arrow_left);
        // Must run before addAllPoi and configureScrollViewIfNecessary, since both read
        // poiCategoryList.
        initPoiCategoryList();
        // mPoiBarCategoryInfos is created in onCreate and survives view recreation, so entries
        // tied to an earlier view are dropped before buttons are added again.
        removeAdInMap();
        mPoiBarCategoryInfos.clear();
        // Activation statistics for already-enabled fixed categories are sent only on a fresh
        // creation, not when state is being restored.
        addAllPoi(savedInstanceState == null);
        // Runs after the buttons exist, because in the scroll case it moves the filled container
        // into the scroll view.
        configureScrollViewIfNecessary();
        return inflatedView;
    }

    /**
     * Rebuilt on each view creation; its size, plus the ad-in-map count, drives the width estimate
     * in needScrollView.
     */
    List<PoiBarCategoryInfo> poiCategoryList = new ArrayList<>();

    /**
     * Six fixed categories in display order; each key is also the preference key read in
     * addAllPoi, and labels are re-read from resources each time.
     */
    private void initPoiCategoryList() {
        poiCategoryList = new ArrayList<>();
        poiCategoryList.add(new PoiBarCategoryInfo("map_traffic", getResources().getString(R.string.settings_map_traffic), PoiMarkerType.POI_MARKER, R.drawable.poibar_trafic_toggle));
        poiCategoryList.add(new PoiBarCategoryInfo("pod_hotels",getResources().getString(R.string.settings_pod_hotels), PoiMarkerType.POI_MARKER, R.drawable.poibar_hotels_toggle ));
        poiCategoryList.add(new PoiBarCategoryInfo("pod_restaurants",getResources().getString(R.string.settings_pod_restaurants), PoiMarkerType.POI_MARKER, R.drawable.poibar_restaurants_toggle ));
        poiCategoryList.add(new PoiBarCategoryInfo("pod_sights",getResources().getString(R.string.settings_pod_sights), PoiMarkerType.POI_MARKER, R.drawable.poibar_sights_toggle));
        poiCategoryList.add(new PoiBarCategoryInfo("pod_service_stations",getResources().getString(R.string.settings_pod_service_stations), PoiMarkerType.POI_MARKER, R.drawable.poibar_stations_toggle ));
        poiCategoryList.add(new PoiBarCategoryInfo("pod_parkings",getResources().getString(R.string.settings_pod_parkings), PoiMarkerType.POI_MARKER, R.drawable.poibar_parkings_toggle));
    }

    /**
     * Called every time scrolling is needed (onCreateView and each ad-in-map event); the old
     * listener is removed first so arrow images are not updated by duplicate listeners.
     */
    private void configureScroll() {
        if (scrollChangedListener != null) {
            horizontalScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Largest reachable scrollX is content width minus viewport width; for example a
                // 1200 px row in a 1080 px viewport gives max 120.
                int max = horizontalScrollView.getChildAt(0).getMeasuredWidth() - horizontalScrollView.getMeasuredWidth();
                // Left arrow shows its "off" image when the row is scrolled fully to the start.
                if (horizontalScrollView.getScrollX() == 0) {
                    ((ImageView) arrowLeft.findViewById(R.id.arrow_left_image)).setImageResource(R.drawable.poibar_left_off);
                } else {
                    ((ImageView) arrowLeft.findViewById(R.id.arrow_left_image)).setImageResource(R.drawable.poibar_left);
                }
                // Exact equality: the right arrow turns "off" only when scrollX reaches max, e.g.
                // 120 in the example above.
                if (horizontalScrollView.getScrollX() == max) {
                    ((ImageView) arrowRight.findViewById(R.id.arrow_right_image)).setImageResource(R.drawable.poibar_right_off);
                } else {
                    ((ImageView) arrowRight.findViewById(R.id.arrow_right_image)).setImageResource(R.drawable.poibar_right);
                }
            }
        };
        horizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // One arrow tap scrolls 50 dp; at a density of 3.0 that is 150 px.
        int dy = convertDipToPx(50);
        // Negative distance scrolls left and positive scrolls right; despite the method name, the
        // scroll is horizontal.
        arrowLeft.setOnClickListener(createYScoller(-dy));
        arrowRight.setOnClickListener(createYScoller(dy));
    }

    /**
     * The float result of applyDimension is truncated toward zero by the cast.
     */
    private int convertDipToPx(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value ,
            getResources().getDisplayMetrics());
    }

    @NonNull
    private View.OnClickListener createYScoller(int dx) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.smoothScrollBy(dx, 0);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityAlwaysVisible = true;
        // Bus registration lasts only while resumed, so both onEvent handlers run only between
        // onResume and onPause.
        BusUiProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        // Cancels the pending popup dismissal and clears the visibility flag before the fragment
        // leaves the bus.
        removeCallBackPoiBarFragment();
        BusUiProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dismiss the quickaction when the configuration changes
		super.onConfigurationChanged(newConfig);
		// Only dismissed while the fragment is between onResume and onPause.
		if (quickAction != null && isActivityAlwaysVisible)
			quickAction.dismiss();
	}

    @DebugLog
    public void onEvent(AdInMapReceivedEvent adInMapReceivedEvent) {
        addAdInMapButton();
        configureScrollViewIfNecessary();
        activateAdInFromDeepLink();
    }

    protected void activateAdInFromDeepLink() {
        // A sticky ShouldActivateAdInEvent is consumed once: it is removed before its POI type is
        // checked, and nothing happens when none is pending.
        ShouldActivateAdInEvent activateAdInEvent = BusUiProvider.getInstance().getStickyEvent(ShouldActivateAdInEvent.class);
        if(activateAdInEvent != null){
            BusUiProvider.getInstance().removeSticky(ShouldActivateAdInEvent.class);
            activatePoiCategory(activateAdInEvent.getPoiType());
        }

    }

    @DebugLog
    public void onEvent(AdInMapEmptyConfEvent adinMapEmptyEvent) {
        removeAdInMap();
        configureScrollViewIfNecessary();
    }

    @Override
    public PoiBarConf getDisplayConf() {
        // Only the fragment's visibility, via Fragment.isVisible, is captured.
        PoiBarConf poiBarConf = new PoiBarConf();
        poiBarConf.setIsVisible(isVisible());
        return poiBarConf;
    }

    @Override
    public void loadDisplayConf(final IDisplayConf displayConf) {
        // Ignored when there is no view or no configuration; the cast assumes any conf passed in
        // is a PoiBarConf and throws ClassCastException otherwise. Hidden means GONE, so the bar
        // takes no space.
        if (getView() != null && displayConf != null) {
            PoiBarConf poiBarConf = (PoiBarConf) displayConf;
            getView().setVisibility(poiBarConf.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called from onPause. Only the most recently posted dismiss runnable is cancelled; older ones
     * still run, but they check isActivityAlwaysVisible, which is false here.
     */
    public void removeCallBackPoiBarFragment() {
        isActivityAlwaysVisible = false;
        if (customToastHandler != null && customToastRunnable != null) {
            customToastHandler.removeCallbacks(customToastRunnable);
        }
    }

    /**
     * ---------------------------------------------------------- Private
     * methods ----------------------------------------------------------
     */

    /**
     * Set a listener on CheckedChanged event of all toggle buttons
     * 
     * @param buttons
     *            : variable parameters of toggle buttons
     */
    private void setOnCheckeChangedListenerOnToggleButtons(ToggleButton... buttons) {
        // A null array, as adIMapBtns is when no configuration was built, is skipped.
        if (buttons != null) {
            for (ToggleButton t : buttons) {
                t.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Add a toggle button for each POI category to the bar, and store the
     * category associated to each button
     */
    private void addAllPoi(boolean sendActivationStats) {
        // Appends after any children already in the container, so the fixed categories end up
        // after ad-in-map buttons inserted at index 0.
        ViewGroup container = getPoiContainer();
        int menuCount = poiCategoryList.size();
        int menuIndex = 0;
        while (menuIndex < menuCount) {
            PoiBarCategoryInfo poiBarCategoryInfo = poiCategoryList.get(menuIndex);
            // Inflated without attaching so the container can generate layout params; the button
            // is added explicitly below.
            final ToggleButton toggleButton = (ToggleButton) LayoutInflater.from(context).inflate(R.layout.poibar_toogle_btn, container, false);
            // Equal-weight widths apply only when the row fits on screen.
            configureLayoutParam(toggleButton);
            toggleButton.setBackgroundResource(poiBarCategoryInfo.getResBackground());
            container.addView(toggleButton, container.getChildCount());
            // A separator goes between buttons but not after the last, so six categories produce
            // eleven children.
            if (menuIndex < menuCount - 1) {
                View separator = LayoutInflater.from(context).inflate(R.layout.poibar_separator, container, false);
                container.addView(separator, container.getChildCount());
            }
            // The map entry and checked state are set before the listener is attached below.
            // Restoring the saved state therefore neither shows a popup nor rewrites the
            // preference through onCheckedChanged.
            mPoiBarCategoryInfos.put(toggleButton, poiBarCategoryInfo);
            // A category never stored in preferences starts unchecked.
            toggleButton.setChecked(preferencesManager.isEnabled(poiBarCategoryInfo.getKey(), false));
            // Restored enabled states are logged as non-intentional clicks.
            if(sendActivationStats) {
                if (toggleButton.isChecked()) {
                    logClickOnPoiBar(poiBarCategoryInfo.getKey(), toggleButton.isChecked(), false);
                }
            }
            toggleButton.setOnCheckedChangeListener(this);
            menuIndex++;
        }
    }

    /**
     * Walks the configurations from last to first and inserts at index 0 each time. Each button
     * ends up followed by its separator, in configuration order; for A and B the result is A, sep,
     * B, sep, then the fixed categories. removeAllAdInMapButton relies on this pairing.
     */
    private void buildAdInMapBtnViews() {
        if (adInMapConfs != null && adInMapConfs.size() > 0) {
            adIMapBtns = new ToggleButton[adInMapConfs.size()];
            ViewGroup container = getPoiContainer();
            int lastIndex = adInMapConfs.size()-1;
            int index = lastIndex;
            while (index >= 0) {
                final ToggleButton toggleButton = (ToggleButton) LayoutInflater.from(context).inflate(R.layout.poibar_adinmap_btn, container, false);
                // Tag used by hasAdInMapButtons and removeAllAdInMapButton to tell ad-in-map views
                // from fixed ones.
                toggleButton.setTag("ADINMAP");
                adIMapBtns[index] = toggleButton;
                View separator = LayoutInflater.from(context).inflate(R.layout.poibar_separator, container, false);
                container.addView(separator,0);
                configureLayoutParam(toggleButton);
                container.addView(toggleButton, 0);
                index --;
            }
        }
    }

    /**
     * With no scrolling, width 0 and weight 0.1 give all buttons equal shares of the row; when
     * scrolling, the inflated layout's own params are kept.
     */
    private void configureLayoutParam(ToggleButton toggleButton) {
        if(!needScrollView()) {
            toggleButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
        }
    }

    /**
     * Looked up from mContentView on every call rather than cached.
     */
    private ViewGroup getPoiContainer() {
        ViewGroup container = null;
        container = ((LinearLayout) mContentView.findViewById(R.id.poibar_container_fullscreen));
        return container;
    }

    /**
     * With no scrolling, the container stays where it is and the scroll view is hidden. Otherwise
     * the container is re-parented into the scroll view and the arrow listeners are reattached;
     * the arrows are shown only in the scroll case.
     */
    private void configureScrollViewIfNecessary() {
        ViewGroup fullScreenContainer = ((LinearLayout) mContentView.findViewById(R.id.poibar_container_fullscreen));
        boolean needScrollView = needScrollView();
        if(!needScrollView) {
            horizontalScrollView.setVisibility(View.GONE);
            fullScreenContainer.setVisibility(View.VISIBLE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
            ((ViewGroup) fullScreenContainer.getParent()).removeView(fullScreenContainer);
            horizontalScrollView.addView(fullScreenContainer);
            // Re-run on every scroll-case call, so the listener always refers to the current
            // layout.
            configureScroll();
        }
        arrowRight.setVisibility(needScrollView ? View.VISIBLE : View.GONE);
        arrowLeft.setVisibility(needScrollView ? View.VISIBLE : View.GONE);
    }

    @DebugLog
    private boolean needScrollView() {
        int numberOfItem = poiCategoryList.size() + adInMapConfs.size();
        // getDimension returns pixels as a float; each product is truncated separately.
        int totalWidth = (int) (numberOfItem * getContext().getResources().getDimension(R.dimen.poibar_toggle_width));
        totalWidth += (int) ((numberOfItem-1) * getContext().getResources().getDimension(R.dimen.poibar_separator_width));
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        MLog.d("scroll", "screenWidth %s, sizeNeededToShowToogles:%s", screenWidth, totalWidth);
        return screenWidth < totalWidth;
    }

    /**
     * @param key
     *            : POD name to search
     * @return true if adinmap is already added
     */
    private boolean isAdInMapAdded(String key) {
        boolean found = false;
        for (PoiBarCategoryInfo toggleInfo : mPoiBarCategoryInfos.values()) {
            if (toggleInfo.getKey().equals("pod_" + key)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Does nothing and returns false unless the button at index exists and both nine-patch
     * drawables load; the caller ignores the result. On success it styles the button, registers
     * its category, restores its checked state, and writes that state back through setPoiEnabled.
     */
    private boolean addAdInMapToggle(int index, AdInMapConf adInMap) {
        boolean added = false;
        String type = adInMap.getType();
        Drawable adInMapDefault = AdInMapService.getNinePatchBtnDefault(context, type);
        Drawable adInMapSelected = AdInMapService.getNinePatchBtnSelected(context, type);
        String adInMapMessage = adInMap.getPoiDescription();
        if (adIMapBtns != null && adIMapBtns[index] != null && adInMapDefault != null && adInMapSelected != null) {
            StateListDrawable bg = new StateListDrawable();
            // The checked state must be added before the empty state set, since StateListDrawable
            // uses the first matching entry and an empty set matches every state.
            bg.addState(new int[] { android.R.attr.state_checked }, adInMapSelected);
            bg.addState(new int[] {}, adInMapDefault);
            adIMapBtns[index].setBackgroundDrawable(bg);
            // Ad-in-map categories use the ADINMAP_MARKER type and background resource 0, which
            // removeAllAdInMapCategory uses to select them.
            mPoiBarCategoryInfos.put(adIMapBtns[index],new PoiBarCategoryInfo("pod_"+adInMap.getType(), adInMapMessage, PoiMarkerType.ADINMAP_MARKER, 0));
            boolean isEnable = preferencesManager.restorePODAdinmapEnabled("pod_"+adInMap.getType());
            // The listener is attached in addAdInMapButton after its loop, so for newly built
            // buttons this setChecked does not run onCheckedChanged.
            adIMapBtns[index].setChecked(isEnable);
            // Restored ad-in-map activations are logged only until addAdInMapButton sets the flag.
            if (!adinActivationStatSent) {
                if (isEnable) {
                    logClickOnPoiBar(mPoiBarCategoryInfos.get(adIMapBtns[index]).getKey(), isEnable, false);
                }
            }
            // enabled or disabled the adinmap depending of what is stored in the POI category
            preferencesManager.setPoiEnabled(mPoiBarCategoryInfos.get(adIMapBtns[index]), isEnable);
            adIMapBtns[index].setVisibility(View.VISIBLE);
            added = true;
        }
        return added;
    }

    /**
     * Skipped while detached from an activity. isClickIntentional is false for restored states and
     * true for checks that go through doActionOfButton.
     */
    private void logClickOnPoiBar(String key, boolean isChecked, boolean isClickIntentional) {
        if (getActivity() != null) {
            VMMStatisticsHelper.poiClicked(getActivity(), key, isChecked, isClickIntentional);
        }
    }

    /**
     * Activate categoryPoi : set categoryPoi state to true so needed display
     * features are enabled (marker in map). If provide poiCategoryKey does not refer to
     * an existing poi category, do nothing.
     * 
     * @param poiCategoryKey Poi type
     */
    public void activatePoiCategory(String poiCategoryKey) {
        changePoiCategoryState(poiCategoryKey, true);
    }

    /**
     * Only the first matching toggle in map order is changed; an unknown key leaves every button
     * as it is.
     */
    private void changePoiCategoryState(String poiCategoryKey, boolean isActivate) {
        if(mPoiBarCategoryInfos != null) {
            ToggleButton poiCatBtn;
            Map.Entry<ToggleButton, PoiBarCategoryInfo> entry;
            PoiBarCategoryInfo infos;
            Iterator<Map.Entry<ToggleButton, PoiBarCategoryInfo>> iterator = mPoiBarCategoryInfos.entrySet().iterator();
            while(iterator.hasNext()) {
                entry = iterator.next();
                infos = entry.getValue();
                // Matches the exact key or its "pod_" form: "hotels" finds "pod_hotels", while
                // "map_traffic" matches as is.
                if (infos.getKey() != null && (infos.getKey().equals(poiCategoryKey) || infos.getKey().equals("pod_" + poiCategoryKey))) {
                    poiCatBtn = entry.getKey();
                    if (poiCatBtn != null) {
                        poiCatBtn.setChecked(isActivate);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Clears adInMapConfs first, so a language without ad-in-map leaves it empty. Otherwise it
     * reloads the configurations, builds the buttons once, and fills every type not yet
     * registered.
     */
    private void addAdInMapButton() {
        adInMapConfs = new ArrayList<>();
        if (AdInMapService.isAdInMapForCurrentLanguage(context)) {
            adInMapConfs = AdInMapConf.getAdinMapConfByLanguage(context);
            // Repeated events must not insert a second row of ad-in-map buttons.
            if (!hasAdInMapButtons()) {
                buildAdInMapBtnViews();
            }
            for (int cpt = 0; cpt < adInMapConfs.size(); cpt++) {
                if (!isAdInMapAdded(adInMapConfs.get(cpt).getType())) {
                    addAdInMapToggle(cpt, adInMapConfs.get(cpt));
                }
            }
            // Set after the loop, so every configuration in the first pass can log its restored
            // state and later passes do not.
            adinActivationStatSent = true;
            // Attached only now, after the loop, so the setChecked calls in addAdInMapToggle did
            // not trigger onCheckedChanged.
            setOnCheckeChangedListenerOnToggleButtons(adIMapBtns);
        }
    }

    /**
     * Checks only direct children of the container for the ad-in-map tag.
     */
    private boolean hasAdInMapButtons() {
        ViewGroup container = getPoiContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            if ("ADINMAP".equals(container.getChildAt(i).getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remove adin map button and POI category
     */
    private void removeAdInMap() {
        removeAllAdInMapButton();
        removeAllAdInMapCategory();
    }

    /**
     * Remove all adinmap buttons from poibar
     */
    private void removeAllAdInMapButton() {
        ViewGroup poiContainer = getPoiContainer();
        if(poiContainer!=null) {
            String tag;
            int index = 0;
            while (index < poiContainer.getChildCount()) {
                // Cast to String; the only tag set in this code is the String "ADINMAP".
                tag = (String) poiContainer.getChildAt(index).getTag();
                if (tag != null && tag.equals("ADINMAP")) {
                    poiContainer.removeView(poiContainer.getChildAt(index));
                    poiContainer.removeView(poiContainer.getChildAt(index));
                } else {
                    index++;
                }
            }
        }
    }

    /**
     * Removes every ad-in-map entry, selected by marker type, and keeps the fixed categories; the
     * adIMapBtns array itself is left as is.
     */
    private void removeAllAdInMapCategory(){
        if(mPoiBarCategoryInfos!=null) {
            Map<ToggleButton, PoiBarCategoryInfo> poiBarCategoryInfos = new LinkedHashMap<ToggleButton, PoiBarCategoryInfo>();
            // copy entryset to avoid concurrent modification
            for (Map.Entry<ToggleButton, PoiBarCategoryInfo> entry : mPoiBarCategoryInfos.entrySet()){
                PoiBarCategoryInfo infos = entry.getValue();
                if(infos.getPoiMarkerType() == PoiMarkerType.ADINMAP_MARKER){
                    poiBarCategoryInfos.put(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<ToggleButton, PoiBarCategoryInfo> entry : poiBarCategoryInfos.entrySet()) {
                mPoiBarCategoryInfos.remove(entry.getKey());
            }
        }
    }

    /*------------------------------------------------------------------
     * Events observers 
     * ----------------------------------------------------------------
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons not in the map are not saved or shown, but a dismissal is still scheduled.
        if (mPoiBarCategoryInfos.containsKey(buttonView)) {
            PoiBarCategoryInfo poiBarCategoryInfo = mPoiBarCategoryInfos.get(buttonView);
            // Both checking and unchecking persist the new state; only checking shows the popup
            // and logs.
            preferencesManager.setPoiEnabled(poiBarCategoryInfo, isChecked);
            if (isChecked) {
                doActionOfButton(buttonView, poiBarCategoryInfo.getKey());
            }
        }
        // Passes the field after doActionOfButton may have replaced it, so the popup just shown is
        // the one hidden after 2000 ms.
        dismissCustomToast(quickAction, 2000);

    }

    /**
     * Displays the description of the POD/Layer of the button in a
     * quickaction and logs the click
     * @param buttonView
     * @param poiCategoryKey
     */
    private void doActionOfButton(View buttonView, String poiCategoryKey) {
        // ActionItem id 1 holds the category description; sticky is set on it before it is added
        // to the popup.
        ActionItem nextItem = new ActionItem(1, mPoiBarCategoryInfos.get(buttonView).getDescription());
        nextItem.setSticky(true);
        // The previous popup is dismissed only while the fragment is visible.
        if (quickAction != null && isActivityAlwaysVisible) {
            quickAction.dismiss();
        }
        // A new popup is created only when the fragment is resumed; the logging below runs either
        // way.
        if (isResumed()) {
            // This local deliberately uses the activity rather than the application-context field
            // for the popup.
            Context context = getActivity();
            quickAction = new QuickAction(context);
            quickAction.addActionItem(nextItem);
            quickAction.show(buttonView);
        }
        // Also reached through activatePoiCategory, so a deep-link activation is logged as an
        // intentional click.
        logClickOnPoiBar(poiCategoryKey, true, true);
    }

    /**
     * Hidden a quickaction from the screen after a duration in milliseconds
     * 
     * @param quickAction
     *            Quick action to hidden
     * @param displayTime
     *            Length of the time in milliseconds
     */
    private void dismissCustomToast(final QuickAction quickAction, int displayTime) {
        // Each call creates a new runnable and Handler, replacing the fields, so only the latest
        // can be cancelled. The runnable checks isActivityAlwaysVisible when it runs, not when it
        // is posted.
        customToastRunnable = new Runnable() {

            @Override
            public void run() {
                if (quickAction != null && isActivityAlwaysVisible) {
                    quickAction.dismiss();
                }
            }
        };
        // A Handler created with no arguments posts to the calling thread's Looper, which here is
        // the UI thread running the check callback.
        customToastHandler = new Handler();
        customToastHandler.postDelayed(customToastRunnable, displayTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.i("onDestroyView", "Disable AdInMap");
        // The listener field is nulled so configureScroll does not later remove it from a
        // different view tree.
        if (scrollChangedListener != null) {
            horizontalScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        // Runs before disableAdInMapPois, so whatever savePoiStatus stores for each key is taken
        // before the disable pass writes false.
        saveAdInMapPois();
        disableAdInMapPois();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Preserves whether restored ad-in-map activations were already logged.
        outState.putBoolean(ADIN_ACTIVATION_STAT_SENT, adinActivationStatSent);
    }

    /**
     * Disable all AdInMap POI categories in preferences
     */
    private void disableAdInMapPois() {
        // The guard reloads the language configuration, but the loop iterates the adInMapConfs
        // field. Each key is rebuilt as "pod_" + type, matching addAdInMapToggle.
        List<AdInMapConf> adinMapConfByLanguage = AdInMapConf.getAdinMapConfByLanguage(context);
        if (adinMapConfByLanguage != null && adinMapConfByLanguage.size() > 0) {
            for (int cpt = 0; cpt < adInMapConfs.size(); cpt++) {
            	String key = "pod_" + adInMapConfs.get(cpt).getType();
                preferencesManager.setPoiEnabled(new PoiBarCategoryInfo(key, adInMapConfs.get(cpt).getPoiDescription(), PoiMarkerType.ADINMAP_MARKER, 0), false);    
            }
        }
    }
    
    /**
     * Save all ADIN state in preferences
     */
    private void saveAdInMapPois() {
        // Same guard and key scheme as disableAdInMapPois; one savePoiStatus call is made per
        // entry in adInMapConfs.
        List<AdInMapConf> adinMapConfByLanguage = AdInMapConf.getAdinMapConfByLanguage(context);
        if (adinMapConfByLanguage != null && adinMapConfByLanguage.size() > 0) {
            for (int cpt = 0; cpt < adInMapConfs.size(); cpt++) {
            	String key = "pod_" + adInMapConfs.get(cpt).getType();
                preferencesManager.savePoiStatus(key);    
            }
        }        
    }

    /**
     * Returns the field itself, which is null until ad-in-map buttons have been built.
     */
    public ToggleButton[] getAdIMapBtns() {
        return adIMapBtns;
    }
}
