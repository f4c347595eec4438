/*
 * Turns the user's activated alert categories into numeric traffic category ids and queries
 * traffic pods of those categories inside a rectangle. getObservable reads the activated
 * categories when it is called. retrieveCategoryIdsObservable maps each category through
 * getCategoryId, drops unknown ones and duplicates, and gathers the rest into one list. flatMap
 * then feeds that single list into one pod request.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.content.Context;
import androidx.annotation.NonNull;

import com.garvetor.android.navigation.ui.common.alert.domain.AlertCategory;
import com.garvetor.android.navigation.ui.common.alert.facade.AlertCategoryFacade;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPod;
import com.garvetor.poi.vm.request.VMAPIRFindPodRequestBuilder;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class PoiTrafficObservable {

    /**
     * Requests the traffic pods of the activated alert categories inside the given area.
     */
    public Observable<List<VMPod>> getObservable(final Context context, final int zoomLevel, final APIGeoPoint topLeftPoint, final APIGeoPoint bottomRightPoint) {
        // Categories are read when this method is called, not at subscription, so a setting
        // changed between the two is not reflected.
        List<AlertCategory> activatedCategories = new AlertCategoryFacade().getActivatedCategories(context);
        // toList emits exactly one list, an empty one when no category is activated, so exactly
        // one pod request is issued per subscription.
        return retrieveCategoryIdsObservable(activatedCategories).flatMap(new Func1<List<Integer>, Observable<List<VMPod>>>() {

            @Override
            public Observable<List<VMPod>> call(List<Integer> ids) {
                VMAPIRFindPodRequestBuilder requestBuilder = new VMAPIRFindPodRequestBuilder();
                // The tag is the class simple name, the same for every request from this class.
                requestBuilder.setTag(PoiTrafficObservable.class.getSimpleName());
                return requestBuilder.setTopLeftCorner(topLeftPoint)
                        .setBottomRightCorner(bottomRightPoint)
                        .setIds(ids).setZoomLevel(Math.round(zoomLevel))
                        .createObservable(context);
            }
        });
    }

    @NonNull
    protected Observable<List<Integer>> retrieveCategoryIdsObservable(List<AlertCategory> activatedCategories) {
        // Example: categories I_TE_3, I_TE_6 and I_TE_3 map to ROADWORK, -1 and ROADWORK. The
        // filter drops -1 and distinct keeps a single ROADWORK, so the emitted list holds one id.
        return Observable.from(activatedCategories).map(category -> {
            return getCategoryId(category);
        }).filter(integer -> {
            return integer != -1;
        }).distinct().toList();
    }

    /**
     * Only the listed ids are known; 6 and any other id map to -1, which callers filter out.
     */
    protected int getCategoryId(AlertCategory category) {
        int categoryId;
        // Switching on a String throws NullPointerException when getId returns null, so every
        // category must carry an id. Matching is exact and case-sensitive.
        switch (category.getId()) {
            case "I_TE_1":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_ACCIDENT;
                break;
            case "I_TE_2":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_ROAD_NARROWING;
                break;
            case "I_TE_3":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_ROADWORK;
                break;
            case "I_TE_4":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_WEATHER_INFO;
                break;
            case "I_TE_5":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_CLOSURE;
                break;
            case "I_TE_7":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_TRAFFIC_JAM;
                break;
            case "I_TE_8":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_INCIDENT;
                break;
            case "I_TE_9":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_ROAD_CONDITION;
                break;
            case "I_TE_10":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_FAULTY_LIGHT;
                break;
            case "I_TE_11":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_BROKEN_DOWN_VEHICLE;
                break;
            case "I_TE_12":
                categoryId = VMAPIRFindPodRequestBuilder.CATEGORY_EVENT;
                break;
            default:
                categoryId = -1;
                break;
        }
        return categoryId;
    }
}
