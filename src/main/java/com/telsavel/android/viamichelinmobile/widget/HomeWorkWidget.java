/*
 * Home-screen widget that shows the drive time from the device's current location to a saved home
 * address and to a saved work address, one at a time behind two tabs. An update draws a
 * placeholder, gets a location fix if none is held yet, then downloads itineraries: one request
 * when only one address is saved, or home and then work in sequence when both are. Each result
 * reaches a bus listener that stores it in static fields and posts a finish event; the widget's
 * handler either starts the work request or renders both results. Tab, refresh and address-change
 * broadcasts arrive through onReceive, and tab clicks redraw from a travel-time snapshot carried
 * in the intent rather than downloading again. The static fields are shared by every instance and
 * by the listener, and carry state between the two requests of a run.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.MITSummary;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.BusUser;
import com.garvetor.android.navigation.core.converter.SummaryConverter;
import com.garvetor.android.navigation.core.domain.graph.Summary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.downloader.ItineraryDownloader;
import com.garvetor.android.navigation.core.service.downloader.ItineraryRequestOptions;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetAllTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetHomeTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetWorkTravelTime;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * a widget displaying the home address travel time & the work address travel time in two tabs
 */
public class HomeWorkWidget extends AppWidgetProvider implements LocationChangedListener
{
    /**
     * Value put on the map-opening intent under ACTION_KEY by createGOIntent.
     */
    public static final String GO_ACTION = "GO";

    /**
     * Private broadcast action sent by updateWidgets; receiving it re-runs onUpdate for every
     * placed instance of this provider.
     */
    private static final String HOME_WORK_ADRESS_CHANGED = "com.telsavel.android.viamichelinmobile.HOME_WORK_ADRESS_CHANGED";
    public static final String ACTION_KEY = "action";

    /**
     * Key of the wrapped WidgetAllTravelTime snapshot in tab and refresh intents; the tab handler
     * unwraps it to redraw without a new request.
     */
    public static final String ALL_TRAVEL_TIME_EXTRA_KEY = "WidgetAllTravelTime";

    private static final String TAG = HomeWorkWidget.class.getSimpleName();

    /**
     * This field, context and remoteViews are set by each requestTimeTravelWithoutRx call, so the
     * later location callback and finish event complete the most recent update.
     */
    private int appWidgetId;

    private Context context;
    /**
     * Starts at HOME for each receiver instance; a tab click sets it before the redraw.
     */
    private Tabs tabsSelected = Tabs.HOME;
    private RemoteViews remoteViews;

    /**
     * Null until the first location callback, which makes requestTimeTravelWithoutRx ask for a fix
     * before any download.
     */
    private GeocodedLocation lastCurrentLocation = null;
    /**
     * True only while an update is deferred until a location arrives.
     */
    private boolean waitingForValidLocation = false;

    /**
     * Null means no home result is recorded yet in a two-address run; updateWidget resets both
     * home and work to null after each render.
     */
    private static WidgetHomeTravelTime homeTravelTime;
    private static WidgetWorkTravelTime workTravelTime;
    /**
     * Holds the single result when only one address is saved.
     */
    private static WidgetTravelTime travelTime;
    /**
     * True while a two-address run still has its work request to make; dispatchTravelTime and the
     * finish handler read it.
     */
    private static boolean isWaitingWorkRequest = false;

    @DebugLog
    public HomeWorkWidget()
    {
        super();
    }

    /*
     * Localisation module callback
     */
    @Override
    @DebugLog
    public void onLocationReceived(final Location location, final LocationProvider.Name fromLocation)
    {
        // Every fix is kept, even when no update is waiting, so later updates skip the location
        // request.
        lastCurrentLocation = convertLocation(location);
        if (waitingForValidLocation)
        {
            // Cleared before resuming so that another fix does not start a second request.
            waitingForValidLocation = false;
            requestTimeTravelWithoutRx(context, appWidgetId, remoteViews);
        }
    }

    // ////////////////////////////////////////////////
    // AppWidgetProvider implementation
    // ////////////////////////////////////////////////
    @Override
    @DebugLog
    public void onReceive(final Context context, final Intent intent)
    {
        // Refresh is checked first; updateWidgets sends the address-changed broadcast, which comes
        // back through manageUpdateFromApp and re-runs onUpdate.
        boolean isRefreshClicked = manageRefreshClickAction(intent);
        if (isRefreshClicked)
        {
            updateWidgets(context);
        }
        else
        {
            // Both handlers run; each returns false for actions it does not own, so only
            // broadcasts neither handles reach the standard dispatch in super.
            boolean tabsClicked = manageTabsClickAction(context, intent);
            boolean addressWasChanged = manageUpdateFromApp(context, intent);
            if (!tabsClicked && !addressWasChanged)
            {
                super.onReceive(context, intent);
            }
        }
    }

    @DebugLog
    private boolean manageRefreshClickAction(final Intent intent)
    {
        // Matches the action set by createRefreshIntent.
        return intent.getAction().equals("Refresh");
    }

    @Override
    @DebugLog
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
    {
        // Each id gets its own RemoteViews, a placeholder, a request and a push.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            final int appWidgetId = appWidgetIds[i];
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_home_work);
            // The pending view is drawn first and the request starts right after. The later
            // result is drawn into this same RemoteViews object, replacing the placeholder.
            showPendingView(context, appWidgetId, remoteViews);
            requestTimeTravelWithoutRx(context, appWidgetId, remoteViews);
            // When neither address is saved, the request has already drawn and pushed the
            // unprovided state, and this push sends it again.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @DebugLog
    private boolean manageUpdateFromApp(final Context context, final Intent intent)
    {
        boolean action = false;
        if (HOME_WORK_ADRESS_CHANGED.equals(intent.getAction()))
        {
            final AppWidgetManager gm = AppWidgetManager.getInstance(context);
            // Collects every placed instance of this provider so they all refresh.
            final int[] ids = gm.getAppWidgetIds(new ComponentName(context, HomeWorkWidget.class));
            onUpdate(context, gm, ids);
            action = true;
        }
        return action;
    }

    @DebugLog
    public static void updateWidgets(final Context context)
    {
        // The package name given to the constructor becomes the action and is replaced on the next
        // line; setPackage limits delivery to this app.
        final Intent updateIntent = new Intent(context.getApplicationContext().getPackageName());
        updateIntent.setAction(HomeWorkWidget.HOME_WORK_ADRESS_CHANGED);
        updateIntent.setPackage(context.getPackageName());
        context.sendBroadcast(updateIntent);
    }

    @DebugLog
    private void showPendingView(final Context context, final int appWidgetId, final RemoteViews remoteViews)
    {
        // A pending-failed snapshot gives both tabs the placeholder time; showHideTabs then sets
        // the update and navigate visibility from that status, matching the two lines below.
        WidgetAllTravelTime widgetTravelTime = WidgetAllTravelTime.createPendingFailed();
        remoteViews.setViewVisibility(R.id.update, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.navigate_to, View.GONE);
        showHideTabs(context, remoteViews, widgetTravelTime, appWidgetId);
    }

    @DebugLog
    private boolean manageTabsClickAction(final Context context, final Intent intent)
    {
        boolean action = false;
        // Tab actions are the enum names, as set by createTabsIntent.
        final boolean isHomeClicked = intent.getAction().equals(Tabs.HOME.name());
        final boolean isWorkClicked = intent.getAction().equals(Tabs.WORK.name());
        // Read before the action is checked; it defaults to INVALID_APPWIDGET_ID when absent and
        // is only used in the rebuilt pending intents.
        final int mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (isHomeClicked || isWorkClicked)
        {
            // Redraws from the snapshot stored when the tabs were last drawn, so switching tabs
            // needs no location or network.
            final WidgetAllTravelTime allTravelTime = Parcels.unwrap(intent.getParcelableExtra(ALL_TRAVEL_TIME_EXTRA_KEY));
            MLog.d(TAG, "allTravelTime : %s", allTravelTime);
            tabsSelected = isHomeClicked ? Tabs.HOME : Tabs.WORK;

            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Updating by ComponentName applies these views to every instance of the provider, not
            // only the clicked one.
            final ComponentName provider = new ComponentName(context, getClass());
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_home_work);
            showHideTabs(context, remoteViews, allTravelTime, mAppWidgetId);
            mgr.updateAppWidget(provider, remoteViews);
            action = true;
        }
        return action;
    }

    @DebugLog
    private void requestTimeTravelWithoutRx(final Context context, final int appWidgetId, final RemoteViews remoteViews)
    {
        // Stored for onLocationReceived, onEvent and updateWidget, which finish this update later.
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.remoteViews = remoteViews;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        final GeocodedLocation homeAddress = HomeWorkTimeObservable.getHomeAddress(context);
        final GeocodedLocation workAddress = HomeWorkTimeObservable.getWorkAddress(context);

        final WidgetHomeTravelTime unProvidedHome = WidgetHomeTravelTime.createUnProvided();
        final WidgetWorkTravelTime unProvidedWork = WidgetWorkTravelTime.createUnProvided();

        // Four cases: no address gives unprovided tabs at once; no location starts a fix and
        // returns; one address makes one request with the other side unprovided; two addresses
        // request home, then work.
        if (hasNoFavoriteAddress(homeAddress, workAddress))
        {
            WidgetAllTravelTime widgetAllTravelTime = new WidgetAllTravelTime(unProvidedHome, unProvidedWork);
            showHideTabs(context, remoteViews, widgetAllTravelTime, appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            // No finish event will follow in this case, so the widget leaves the UI bus.
            BusUiProvider.getInstance().unregister(this);
        }
        else if (lastCurrentLocation == null)
        {
            waitingForValidLocation = true;
            // This widget is the listener, so the fix arrives in onLocationReceived, which calls
            // back into this method.
            DefaultLocationProviderSelector locationProvider = new DefaultLocationProviderSelector(context, this);
            locationProvider.startLocationRequest();
        }
        else
        {
            // Registration lets onEvent(OnMakeRequestFinishEvent) receive the event posted by
            // dispatchTravelTime.
            BusUiProvider.getInstance().register(this);
            if (homeAddress == null && workAddress != null)
            {
                isWaitingWorkRequest = false;
                // Set before the request so the finish handler can pair it with the single result
                // in travelTime.
                homeTravelTime = unProvidedHome;
                makeRequest(context, workAddress);
            }
            else if (homeAddress != null && workAddress == null)
            {
                isWaitingWorkRequest = false;
                workTravelTime = unProvidedWork;
                makeRequest(context, homeAddress);
            }
            else
            {
                // With the flag set, the first dispatch fills homeTravelTime and the second fills
                // workTravelTime and clears the flag.
                isWaitingWorkRequest = true;
                makeRequest(context, homeAddress);
            }
        }
    }

    @DebugLog
    private boolean hasNoFavoriteAddress(final GeocodedLocation homeAddress, final GeocodedLocation workAddress)
    {
        return homeAddress == null && workAddress == null;
    }

    @DebugLog
    private void makeRequest(final Context context, final GeocodedLocation destination)
    {
        // With a null destination nothing is downloaded and no finish event is posted for this
        // request.
        if (destination != null)
        {
            // The same bus serves the downloader and the listener, for home and for work requests.
            final BusProvider bus = WidgetBus.getHomeInstance();
            final ItineraryRequestOptions itineraryRequestOptions = getItineraryRequestOptions(context, destination, lastCurrentLocation);
            final ItineraryDownloader itineraryDownloader = new ItineraryDownloader(context, bus);
            // A new listener is registered before the request, so it is in place when the response
            // is posted.
            bus.register(createBusListener(context, bus));
            itineraryDownloader.doRequest(itineraryRequestOptions);
        }
        else
        {
            MLog.i("HomeWorkWidget", "makeRequest with a null destination");
        }
    }

    @DebugLog
    private static BusUser createBusListener(final Context context, final BusProvider bus)
    {
        // The listener keeps only the context; its results go back through the static
        // dispatchTravelTime.
        return new ItinerariesListener(context, bus);
    }

    /**
     * Public, so that EventBus may call its methods by reflection (an anonymous class is not).
     */
    public static class ItinerariesListener extends BusUser
    {
        private final Context context;

        ItinerariesListener(final Context context, final BusProvider bus)
        {
            super(bus);
            this.context = context;
        }

        @DebugLog
        public void onEvent(final BusEvent.NewMultipleItinerariesResponse multipleItinerariesResponse)
        {
            // A null response or shipment dispatches nothing, but the listener still unregisters.
            if (multipleItinerariesResponse != null && multipleItinerariesResponse.getShipment() != null)
            {
                final List<MITItinerary> itineraries = multipleItinerariesResponse.getShipment();
                final MITItinerary fastestItinerary = getFastestItinerary(itineraries);
                if (fastestItinerary != null)
                {
                    final SummaryConverter converter = new SummaryConverter();
                    final Summary summary = converter.convert(fastestItinerary.getSummary());
                    // The span formatting is lost by toString; getFormattedRemainingTime adds its
                    // own spans at draw time.
                    final SpannableString remainTime = HomeWorkTimeObservable.durationConverter.formatDuration(context, summary.getTrafficTime(), 100.0f);
                    final int drawable = HomeWorkTimeObservable.getTrafficDrawable(summary);
                    final WidgetTravelTime widgetTravelTime = new WidgetTravelTime(remainTime.toString(), drawable, WidgetTravelTime.Status.OK);
                    dispatchTravelTime(widgetTravelTime);
                }

            }
            // Each listener handles one response; makeRequest registers a fresh one per request on
            // the same bus.
            unregister();
        }

        public void onEvent(final BusEvent.RequestErrorEvent event)
        {
            event.toThrowable();
            // A null time makes dispatchTravelTime record a failed or unprovided value, so the run
            // still completes.
            dispatchTravelTime(null);
            unregister();
        }
    }

    /**
     * Picks the itinerary with the lowest traffic time, skipping those without a summary; strict
     * comparison keeps the earlier of equal times. Example: times 1200, 900 and no summary returns
     * the second. If no summary exists the first item is returned. The list must be non-empty, as
     * get(0) throws on an empty list.
     */
    protected static MITItinerary getFastestItinerary(final List<MITItinerary> itineraries)
    {
        MITItinerary fastestIti = itineraries.get(0);
        double fastestTrafficTime = Double.MAX_VALUE;
        for (final MITItinerary itinerary : itineraries)
        {
            final MITSummary summary = itinerary.getSummary();
            if (summary != null)
            {
                final double trafficTime = summary.getTrafficTime();
                if (trafficTime < fastestTrafficTime)
                {
                    fastestIti = itinerary;
                    fastestTrafficTime = trafficTime;
                }
            }
        }
        return fastestIti;
    }

    @DebugLog
    protected static void dispatchTravelTime(final WidgetTravelTime time)
    {
        // In a two-address run, the first call (home still null) records home and the second
        // records work; otherwise the single result goes to travelTime.
        if (isWaitingWorkRequest)
        {
            if (homeTravelTime == null)
            {
                homeTravelTime = time != null ? HomeWorkTimeObservable.convertToHome(time) : WidgetHomeTravelTime.createFailed();
            }
            else
            {
                workTravelTime = time != null ? HomeWorkTimeObservable.convertToWork(time) : WidgetWorkTravelTime.createFailed();
                isWaitingWorkRequest = false;
            }
        }
        else
        {
            // A failed single request becomes UNPROVIDED with empty text and the green drawable.
            travelTime = time == null ? new WidgetTravelTime("", R.drawable.widget_trafic_green, WidgetTravelTime.Status.UNPROVIDED) : time;
        }
        // Posted on the UI bus, where the widget's onEvent continues the run.
        BusUiProvider.getInstance().post(new OnMakeRequestFinishEvent());
    }

    /**
     * Uses the context stored by requestTimeTravelWithoutRx; after the home result of a
     * two-address run the flag is still set, so this starts the work request.
     */
    @DebugLog
    public void onEvent(final OnMakeRequestFinishEvent event)
    {
        final GeocodedLocation homeAddress = HomeWorkTimeObservable.getHomeAddress(context);
        final GeocodedLocation workAddress = HomeWorkTimeObservable.getWorkAddress(context);

        if (isWaitingWorkRequest)
        {
            makeRequest(context, workAddress);
        }
        else
        {
            WidgetAllTravelTime widgetAllTravelTime = new WidgetAllTravelTime(homeTravelTime, workTravelTime);
            // Addresses are read again to decide which side the single result fills; example: no
            // home address pairs the unprovided home value with travelTime as work.
            if (homeAddress == null)
            {
                widgetAllTravelTime = new WidgetAllTravelTime(homeTravelTime, HomeWorkTimeObservable.convertToWork(travelTime));
            }
            else if (workAddress == null)
            {
                widgetAllTravelTime = new WidgetAllTravelTime(HomeWorkTimeObservable.convertToHome(travelTime), workTravelTime);
            }
            updateWidget(widgetAllTravelTime);
        }
    }


    @DebugLog
    protected void updateWidget(final WidgetAllTravelTime widgetAllTravelTime)
    {
        // Unregistering stops further finish events being handled; resetting the statics lets the
        // next two-address run record home first.
        BusUiProvider.getInstance().unregister(this);
        homeTravelTime = null;
        workTravelTime = null;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Draws into the RemoteViews stored by the latest requestTimeTravelWithoutRx call.
        showHideTabs(context, remoteViews, widgetAllTravelTime, appWidgetId);
        // These views are applied to every instance of this provider.
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, HomeWorkWidget.class)), remoteViews);
    }

    @NonNull
    @DebugLog
    private static ItineraryRequestOptions getItineraryRequestOptions(final Context ctx, final GeocodedLocation address, final GeocodedLocation currentLocation)
    {
        final ItineraryOptions itineraryOptions = new ItineraryOptions(ctx);
        // FASTEST is requested; getFastestItinerary still chooses among all returned itineraries
        // by traffic time.
        itineraryOptions.setItineraryType(ItineraryTypeNG.FASTEST);
        // Steps run from the current location (origin) to the address (destination), in that
        // order.
        List<GeocodedLocation> steps = new ArrayList<>();
        steps.add(currentLocation);
        steps.add(address);
        final TravelRequestOption travelRequestOptionsMaker = new TravelRequestOptionsMaker(steps, itineraryOptions).create();
        return new ItineraryRequestOptions(currentLocation, travelRequestOptionsMaker, false);
    }

    @DebugLog
    private GeocodedLocation convertLocation(final Location location)
    {
        // Only latitude and longitude are copied from the fix.
        final GeocodedLocation mtpLocation = new GeocodedLocation();
        mtpLocation.setLatitude(location.getLatitude());
        mtpLocation.setLongitude(location.getLongitude());
        return mtpLocation;
    }

    @DebugLog
    private void showHideTabs(final Context context, final RemoteViews remoteViews, final WidgetAllTravelTime allTravelTime, final int appWidgetId)
    {
        // The selected tab is highlighted and the other dimmed; the text shows only the selected
        // side's time.
        final Tabs tabs = tabsSelected;
        showTab(context, remoteViews, tabs);
        hideTab(context, remoteViews, tabs == Tabs.HOME ? Tabs.WORK : Tabs.HOME);

        final WidgetTravelTime travelTime = tabs == Tabs.HOME ? allTravelTime.homeTravelTime : allTravelTime.workTravelTime;

        MLog.d(TAG, "travelTime %s", travelTime);
        final SpannableStringBuilder remainingTime = getFormattedRemainingTime(context, travelTime);
        remoteViews.setTextViewText(R.id.widget_traffic_text, remainingTime);
        // Every draw rebinds the click intents with the current snapshot, so a later tab click
        // redraws what was shown.
        remoteViews.setOnClickPendingIntent(R.id.widget_tab_home, createTabsIntent(context, Tabs.HOME.name(), appWidgetId, allTravelTime));
        remoteViews.setOnClickPendingIntent(R.id.widget_tab_work, createTabsIntent(context, Tabs.WORK.name(), appWidgetId, allTravelTime));

        remoteViews.setOnClickPendingIntent(R.id.navigate_to, createGOIntent(context, GO_ACTION));
        remoteViews.setOnClickPendingIntent(R.id.widget_zone_click, createGOIntent(context, GO_ACTION));
        // Refresh is bound with this update's snapshot too, though the refresh handler reads only
        // the action.
        remoteViews.setOnClickPendingIntent(R.id.update, createRefreshIntent(context, "Refresh", appWidgetId, allTravelTime));

        // Only PENDING_FAILED shows the update button in place of the navigate button; OK, failed
        // and unprovided states show navigate.
        boolean showPendingBoutton = travelTime.status == WidgetTravelTime.Status.PENDING_FAILED;
        remoteViews.setViewVisibility(R.id.update, showPendingBoutton ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.navigate_to, !showPendingBoutton ? View.VISIBLE : View.GONE);
        remoteViews.setImageViewResource(R.id.widget_traffic_img, travelTime.resTrafficDrawable);
    }

    @NonNull
    @DebugLog
    private SpannableStringBuilder getFormattedRemainingTime(final Context ctx, WidgetTravelTime travelTime)
    {
        final String symboleMin = ctx.getString(R.string.symbol_minute);
        final String symboleHour = ctx.getString(R.string.symbol_hour);
        // Any status other than OK, or a null time, shows a placeholder built from the unit
        // symbols; with symbols h and min it reads -h--min.
        final String remainingTime = travelTime != null && travelTime.status == WidgetTravelTime.Status.OK ? travelTime.remainingTime : "-" + symboleHour + "--" + symboleMin;
        final SpannableStringBuilder remainingTimeBuilder = new SpannableStringBuilder(remainingTime);

        // Hour, then minute, each styled at its first occurrence in the text.
        formatSymbol(ctx, remainingTime, symboleHour, remainingTimeBuilder);
        formatSymbol(ctx, remainingTime, symboleMin, remainingTimeBuilder);
        return remainingTimeBuilder;
    }

    @DebugLog
    private void formatSymbol(final Context ctx, final String remainingTime, final String symbole, final SpannableStringBuilder remainingTimeBuilder)
    {
        // Only the first occurrence is styled; an absent symbol leaves the text unchanged.
        // Example: in 1h05 with symbol h, the spans cover index 1 to 2.
        final int indexOfSymbole = remainingTime.indexOf(symbole);
        if (indexOfSymbole != -1)
        {
            final int lengthOfSymbole = symbole.length();
            // The unit gets three spans: 60% size, the unit colour and italic.
            remainingTimeBuilder.setSpan(new RelativeSizeSpan(0.6f), indexOfSymbole, indexOfSymbole + lengthOfSymbole, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            remainingTimeBuilder
                    .setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.widget_text_unit)), indexOfSymbole, indexOfSymbole + lengthOfSymbole, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            remainingTimeBuilder.setSpan(new StyleSpan(Typeface.ITALIC), indexOfSymbole, indexOfSymbole + lengthOfSymbole, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @DebugLog
    private void showTab(final Context context, final RemoteViews remoteViews, final Tabs tabs)
    {
        // The shown tab is saved to preferences on every draw.
        PreferencesManager.setWidgetSelectedTab(context, tabs.name());
        remoteViews.setImageViewResource(tabs.img, tabs.drawable_on);
        remoteViews.setTextColor(tabs.txt, context.getResources().getColor(R.color.white_white));
        // Calls setBackgroundResource on the tab layout through RemoteViews.
        remoteViews.setInt(tabs.tab_layout, "setBackgroundResource", tabs.drawable_tab);
    }

    @DebugLog
    private void hideTab(final Context context, final RemoteViews remoteViews, final Tabs tabs)
    {
        remoteViews.setImageViewResource(tabs.img, tabs.drawable_off);
        remoteViews.setTextColor(tabs.txt, context.getResources().getColor(R.color.white_medium));
        // The hidden tab loses its background.
        remoteViews.setInt(tabs.tab_layout, "setBackgroundResource", R.drawable.transparent_rectangle);
    }

    private PendingIntent createTabsIntent(final Context context, final String tab, final int appWidgetId, final WidgetAllTravelTime widgetTravelTime)
    {
        // Explicit intent back to this provider, so the click arrives in onReceive.
        final Intent intent = new Intent(context, HomeWorkWidget.class);
        intent.setAction(tab);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(ALL_TRAVEL_TIME_EXTRA_KEY, Parcels.wrap(widgetTravelTime));
        // Request code 0 is shared, but HOME and WORK actions make the intents distinct;
        // FLAG_UPDATE_CURRENT replaces the extras with the newest snapshot.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createGOIntent(final Context context, final String action)
    {
        // Opens the map screen with GO_ACTION under ACTION_KEY.
        final Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(ACTION_KEY, action);
        // Without FLAG_UPDATE_CURRENT an existing matching PendingIntent is reused unchanged. The
        // extra is a constant, so nothing is lost.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createRefreshIntent(final Context context, final String action, final int appWidgetId, final WidgetAllTravelTime allTravelTime)
    {
        // Same shape as the tab intent, with the Refresh action so it matches
        // manageRefreshClickAction and stays distinct from the tab intents.
        final Intent intent = new Intent(context, HomeWorkWidget.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(ALL_TRAVEL_TIME_EXTRA_KEY, Parcels.wrap(allTravelTime));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public enum Tabs
    {
        /**
         * Per tab: container layout, icon, label, selected and unselected icons, and selected
         * background.
         */
        HOME(R.id.widget_tab_home, R.id.widget_img_home, R.id.widget_txt_home, R.drawable.home_widget_on, R.drawable.home_widget_off, R.drawable.widget_background_tab_left), WORK(
                R.id.widget_tab_work, R.id.widget_img_work, R.id.widget_txt_work, R.drawable.work_widget_on, R.drawable.work_widget_off, R.drawable.widget_background_tab_right);

        final int tab_layout;
        final int img;
        final int txt;
        final int drawable_on;
        final int drawable_off;
        final int drawable_tab;

        Tabs(final int tab_layout, final int img, final int txt, final int drawable_on, final int drawable_off, final int drawable_tab)
        {
            this.tab_layout = tab_layout;
            this.img = img;
            this.txt = txt;
            this.drawable_on = drawable_on;
            this.drawable_off = drawable_off;
            this.drawable_tab = drawable_tab;
        }
    }

    // ////////////////////////////////////////////////
    // Widget lifecycle hooks
    // ////////////////////////////////////////////////
    @Override
    @DebugLog
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final Bundle newOptions)
    {
        // Only delegates to the base provider; a size change does not redraw the widget here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    @DebugLog
    public void onEnabled(Context context)
    {
        // Delegates only; nothing is set up when the first instance is placed.
        super.onEnabled(context);
    }

    @Override
    @DebugLog
    public void onDisabled(Context context)
    {
        // Delegates only; the static travel-time fields are not cleared when the last instance is
        // removed.
        super.onDisabled(context);
    }
}
