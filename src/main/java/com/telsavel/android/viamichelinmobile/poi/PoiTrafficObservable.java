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
        // The activated categories are read once, when getObservable is called, not again at each
        // subscription.
        List<AlertCategory> activatedCategories = new AlertCategoryFacade().getActivatedCategories(context);
        // One request carries all category ids. With no usable category the id list is empty, and
        // the request is still made.
        return retrieveCategoryIdsObservable(activatedCategories).flatMap(new Func1<List<Integer>, Observable<List<VMPod>>>() {

            @Override
            public Observable<List<VMPod>> call(List<Integer> ids) {
                VMAPIRFindPodRequestBuilder requestBuilder = new VMAPIRFindPodRequestBuilder();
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
        // Maps each category to its numeric id, drops the unknown ones (-1), removes duplicates
        // and emits a single list, possibly empty.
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
        switch (category.getId()) {
            case "I_TE_1":
                categoryId = 1;
                break;
            case "I_TE_2":
                categoryId = 2;
                break;
            case "I_TE_3":
                categoryId = 3;
                break;
            case "I_TE_4":
                categoryId = 4;
                break;
            case "I_TE_5":
                categoryId = 5;
                break;
            case "I_TE_7":
                categoryId = 7;
                break;
            case "I_TE_8":
                categoryId = 8;
                break;
            case "I_TE_9":
                categoryId = 9;
                break;
            case "I_TE_10":
                categoryId = 10;
                break;
            case "I_TE_11":
                categoryId = 11;
                break;
            case "I_TE_12":
                categoryId = 12;
                break;
            default:
                categoryId = -1;
                break;
        }
        return categoryId;
    }
}
