/*
 * Turns the callback-based favorites request into an RxJava stream of itinerary rows. Each
 * subscription calls call(), which asks for the current account's favorites of item type ITI. The
 * listener emits every returned item and then completes, or passes on the error.
 * createAPIFavoriteItineraryListObservable() converts each item to ItiElements and collects them
 * into one list, so a subscriber gets a single list or an error.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite;

import androidx.annotation.NonNull;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.ApiFavoriteItemConverter;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FavoriteItineraryObservable implements Observable.OnSubscribe<APIFavoriteItem> {

    public static Observable<List<ItiElements>> createAPIFavoriteItineraryListObservable() {
        // toList() waits for completion before emitting anything. Three items arriving give one
        // list of three, and a completion with no items gives an empty list.
        return createAPIFavoriteItemObs()
                .map(new ConvertFavoriteItemsToItiElementsFunc())
                .toList();
    }

    private static Observable<APIFavoriteItem> createAPIFavoriteItemObs() {
        return Observable.create(new FavoriteItineraryObservable());
    }

    @Override
    public void call(Subscriber<? super APIFavoriteItem> subscriber) {
        // A new request goes out for every subscription, since nothing is cached between
        // subscribers.
        FavoriteHelper.getInstance().fetchSpecificUserFavoritesItems(SessionHelper.getInstance().getAccountSignature(),
                Arrays.asList(APIFavoriteItem.ItemType.ITI), createFavoriteRequestListener(subscriber));
    }

    @NonNull
    private FavoriteHelper.FavoriteRequestListener createFavoriteRequestListener(Subscriber<? super APIFavoriteItem> subscriber) {
        return new FavoriteHelper.FavoriteRequestListener() {
            @Override
            public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                MLog.d(FavoriteItineraryObservable.class.getSimpleName(), "onFavoritesFoldersReceived");
            }

            @Override
            public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favoriteFolderContent) {
                // Items are dropped when the subscriber has already gone, for example after the
                // fragment's onPause() unsubscribed.
                if (!subscriber.isUnsubscribed()) {

                    for (APIFavoriteItem apiFavoriteItem : favoriteFolderContent) {
                        subscriber.onNext(apiFavoriteItem);
                    }
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Exception e) {
                subscriber.onError(e);
            }

            @Override
            public void onCancel() {
                // A cancel ends the stream normally, so toList() delivers whatever was emitted
                // before it, which is nothing here, as an empty list.
                subscriber.onCompleted();
            }
        };
    }

    static class ConvertFavoriteItemsToItiElementsFunc implements Func1<APIFavoriteItem, ItiElements> {
        private ApiFavoriteItemConverter apiFavoriteItemConverter;

        public ConvertFavoriteItemsToItiElementsFunc() {
            apiFavoriteItemConverter = new ApiFavoriteItemConverter();
        }

        @Override
        public ItiElements call(APIFavoriteItem apiFavoriteItem) {
            // The cast assumes that every item is an itinerary, which matches the ITI filter in
            // the request; an item of any other type throws ClassCastException, which map() turns
            // into onError.
            return apiFavoriteItemConverter.convert((APIFavoriteItinerary) apiFavoriteItem);
        }
    }
}
