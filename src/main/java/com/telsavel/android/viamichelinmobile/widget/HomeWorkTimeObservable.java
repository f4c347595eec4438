/*
 * Builds RxJava observables that turn the device's location into widget travel times to the saved
 * home and work addresses. createAllTravelTimeObs reads both addresses and maps each location fix
 * to a GeocodedLocation. For each fix it requests itineraries to both destinations and zips the
 * home and work results into one WidgetAllTravelTime. A missing destination becomes an UNPROVIDED
 * placeholder, so that side still emits. Each route's first itinerary supplies the summary for the
 * formatted traffic time and the traffic-colour drawable. The static converters are shared by
 * every request.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.location.Location;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableString;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.navigation.core.converter.SummaryConverter;
import com.garvetor.android.navigation.core.domain.graph.Summary;
import com.garvetor.android.navigation.ui.utils.distance.DurationConverter;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.summary.business.TrafficColor;
import com.telsavel.android.viamichelinmobile.summary.business.TrafficColorMaker;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetAllTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetHomeTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetTravelTime;
import com.telsavel.android.viamichelinmobile.widget.models.WidgetWorkTravelTime;

import hugo.weaving.DebugLog;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class HomeWorkTimeObservable {

    /**
     * Shared by every itinerary mapping; it turns the first itinerary's summary into the
     * navigation Summary.
     */
    private static SummaryConverter summaryConverter = new SummaryConverter();
    /**
     * Formats the traffic time shown in each WidgetTravelTime.
     */
    public static DurationConverter durationConverter = new DurationConverter();

    /**
     * Returns null rather than an observable when neither address is saved, so callers must check
     * for null before subscribing.
     */
    @DebugLog
    public static Observable<WidgetAllTravelTime> createAllTravelTimeObs(final Context ctx) {

        // Both lookups block the calling thread until storage answers, because they end in
        // blockingGet.
        final GeocodedLocation homeAddress = getHomeAddress(ctx);
        final GeocodedLocation workAddress = getWorkAddress(ctx);
        if (workAddress == null && homeAddress == null) {
            return null;
        }
        Observable<Location> locationObservable = MichelinLocationObservable.currentLocationObs(ctx);
        // flatMap merges results from every fix, so each new location starts another pair of route
        // requests alongside any still running.
        return locationObservable.map(locationToMtpLocation())
                .flatMap(new Func1<GeocodedLocation, Observable<WidgetAllTravelTime>>() {
                    @Override
                    public Observable<WidgetAllTravelTime> call(GeocodedLocation currentLocation) {
                        Observable<WidgetHomeTravelTime> homeTravelTimeObservable =
                                HomeWorkTimeObservable.createObsFromCurrentToDestination(ctx, currentLocation, homeAddress).map(convertToHome());

                        Observable<WidgetWorkTravelTime> workTravelTimeObservable =
                                HomeWorkTimeObservable.createObsFromCurrentToDestination(ctx, currentLocation, workAddress).map(convertToWork());

                        // zip pairs the n-th home result with the n-th work result. If one side
                        // errors or emits nothing, no combined value is produced for that fix.
                        return homeTravelTimeObservable.zipWith(workTravelTimeObservable, zipHomeWithWork());
                    }

                    @NonNull
                    private Func2<WidgetHomeTravelTime, WidgetWorkTravelTime, WidgetAllTravelTime> zipHomeWithWork() {

                        return new Func2<WidgetHomeTravelTime, WidgetWorkTravelTime, WidgetAllTravelTime>() {
                            @Override
                            public WidgetAllTravelTime call(WidgetHomeTravelTime home, WidgetWorkTravelTime work) {
                                return new WidgetAllTravelTime(home, work);
                            }
                        };
                    }
                });

    }

    /**
     * The saved home address (the user's addresses are kept by FavouriteStorage), or null when none
     * is saved.
     */
    public static GeocodedLocation getHomeAddress(Context ctx) {
        return new FavouriteStorage(ctx).getHomeAddress().map(LocationUtils::convertToGeocodedLocation).blockingGet();
    }

    /**
     * Work counterpart of getHomeAddress, built the same way from FavouriteStorage.
     */
    public static GeocodedLocation getWorkAddress(Context ctx) {
        return new FavouriteStorage(ctx).getWorkAddress().map(LocationUtils::convertToGeocodedLocation).blockingGet();
    }

    @NonNull
    @DebugLog
    private static Func1<WidgetTravelTime, WidgetWorkTravelTime> convertToWork() {
        return new Func1<WidgetTravelTime, WidgetWorkTravelTime>() {
            @Override
            public WidgetWorkTravelTime call(WidgetTravelTime widgetTravelTime) {
                return new WidgetWorkTravelTime(widgetTravelTime.remainingTime, widgetTravelTime.resTrafficDrawable, widgetTravelTime.status);
            }
        };
    }

    /**
     * Convert WidgetTravelTime to WidgetWorkTravelTime object
     *
     * @param widgetTravelTime travel time to convert
     * @return WidgetWorkTravelTime
     */
    @NonNull
    @DebugLog
    public static WidgetWorkTravelTime convertToWork(WidgetTravelTime widgetTravelTime) {
        return new WidgetWorkTravelTime(widgetTravelTime.remainingTime, widgetTravelTime.resTrafficDrawable, widgetTravelTime.status);
    }

    /**
     * Create a function converting WidgetTravelTime to WidgetHomeTravelTime object
     *
     * @return function converting to WidgetHomeTravelTime
     */
    @NonNull
    @DebugLog
    private static Func1<WidgetTravelTime, WidgetHomeTravelTime> convertToHome() {
        return new Func1<WidgetTravelTime, WidgetHomeTravelTime>() {
            @Override
            public WidgetHomeTravelTime call(WidgetTravelTime widgetTravelTime) {
                return new WidgetHomeTravelTime(widgetTravelTime.remainingTime, widgetTravelTime.resTrafficDrawable, widgetTravelTime.status);
            }
        };
    }

    /**
     * Convert WidgetTravelTime to WidgetHomeTravelTime object
     *
     * @param widgetTravelTime travel time to convert
     * @return WidgetHomeTravelTime
     */
    @NonNull
    @DebugLog
    public static WidgetHomeTravelTime convertToHome(WidgetTravelTime widgetTravelTime) {
        return new WidgetHomeTravelTime(widgetTravelTime.remainingTime, widgetTravelTime.resTrafficDrawable, widgetTravelTime.status);
    }

    @NonNull
    @DebugLog
    private static Func1<Location, GeocodedLocation> locationToMtpLocation() {
        return new Func1<Location, GeocodedLocation>() {
            @Override
            public GeocodedLocation call(Location location) {
                GeocodedLocation mtpLocation = new GeocodedLocation();
                mtpLocation.setLatitude(location.getLatitude());
                mtpLocation.setLongitude(location.getLongitude());
                return mtpLocation;
            }
        };
    }

    private static Observable.Transformer<? super GeocodedLocation, WidgetTravelTime> summaryTransformer(final Context
                                                                                                            ctx, final GeocodedLocation
                                                                                                            home) {
        return new Observable.Transformer<GeocodedLocation, WidgetTravelTime>() {
            @Override
            public Observable<WidgetTravelTime> call(Observable<GeocodedLocation> locationObs) {
                return locationObs.first()
                        .flatMap(new Func1<GeocodedLocation, Observable<WidgetTravelTime>>() {
                            @Override
                            public Observable<WidgetTravelTime> call(GeocodedLocation currentLocation) {
                                return createObsFromCurrentToDestination(ctx, currentLocation, home);
                            }
                        });
            }
        };
    }

    /**
     * Create an observable which represents the travel time and the traffic status from current location to the destination.
     *
     * @param ctx             Android context
     * @param currentLocation Current location
     * @param destination     Destination location
     * @return An observable which represents the travel time and the traffic status from current location to the destination
     */
    @DebugLog
    private static Observable<WidgetTravelTime> createObsFromCurrentToDestination(final Context ctx, @NonNull GeocodedLocation currentLocation, @Nullable GeocodedLocation destination) {
        // A null destination skips routing and emits one placeholder: empty time, drawable 0,
        // status UNPROVIDED.
        return destination == null
                ? Observable.just(new WidgetTravelTime("", 0, WidgetTravelTime.Status.UNPROVIDED))
                : ItineraryObservable.createItiObs(ctx, currentLocation, destination)
                .map(new Func1<List<MITItinerary>, Summary>() {
                    @Override
                    public Summary call(List<MITItinerary> mitItineraries) {
                        // Only the first itinerary counts. An empty list throws inside map, which
                        // RxJava delivers as onError.
                        return summaryConverter.convert(mitItineraries.get(0).getSummary());
                    }
                })
                .map(new Func1<Summary, WidgetTravelTime>() {
                    @Override
                    public WidgetTravelTime call(Summary summary) {
                        // Uses the traffic-aware time rather than the total time; toString drops
                        // any spans the formatter added.
                        SpannableString remainTime = durationConverter.formatDuration(ctx, summary.getTrafficTime(), 100.0F);
                        // The drawable depends on the same summary, so the time and the colour
                        // always describe one itinerary.
                        int drawable = getTrafficDrawable(summary);
                        return new WidgetTravelTime(remainTime.toString(), drawable, WidgetTravelTime.Status.OK);
                    }


                });
    }

    public static int getTrafficDrawable(Summary summary) {
        int trafficId;
        // TrafficColorMaker compares the traffic time with the total time. RED maps to the red
        // drawable and ORANGE to the yellow one. Every other colour falls through to green.
        TrafficColor trafficColor = TrafficColorMaker.getTrafficColor(summary.getTrafficTime(), summary.getTotalTime());
        switch (trafficColor) {
            case RED:
                trafficId = R.drawable.widget_trafic_red;
                break;
            case ORANGE:
                trafficId = R.drawable.widget_trafic_yellow;
                break;
            default:
                trafficId = R.drawable.widget_trafic_green;
                break;
        }
        return trafficId;
    }
}
