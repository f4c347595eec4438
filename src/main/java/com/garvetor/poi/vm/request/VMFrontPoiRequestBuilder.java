/*
 * Builds the JSON request for the details of a single POI. After setProductId and setPoiId,
 * buildRequest checks the auth key and both ids, then forms the path
 * poi/getPoi/2/<authKey>/<language>/<productId:poiId> on the manager's base URL. It registers
 * VMPoiRequestResponse as the reply type and delegates to the base builder.
 */
package com.garvetor.poi.vm.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

public class VMFrontPoiRequestBuilder extends MTPRequestBuilder {

    /* Constants */
    private static final String TAG = VMFrontPoiRequestBuilder.class.getSimpleName();
    private static final String URL_SPECIFIC_PART_1 = "poi";
    private static final String URL_SPECIFIC_PART_2 = "getPoi";
    private static final String VERSION = "2";

    private String productId;
    private String poiId;

    public VMFrontPoiRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VMFrontPoiRequestBuilder setPoiId(String poiId) {
        this.poiId = poiId;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get poi information");
        String authKey = MTPPoiManager.getInstance().getAuthKey();

        if (authKey == null)
            throw new IllegalStateException("User must specify the auth key in the application class");

        // A null or empty id in either field is rejected here, and this check throws
        // IllegalStateException rather than IllegalArgumentException.
        if (TextUtils.isEmpty(poiId) || TextUtils.isEmpty(productId))
            throw new IllegalStateException("User must specify the poi Id and the product Id");


        // The auth key is fetched from the manager again here instead of reusing the local value
        // checked above.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                                                                .addPathParams(URL_SPECIFIC_PART_1)
                                                                .addPathParams(URL_SPECIFIC_PART_2)
                                                                .addPathParams(VERSION)
                                                                .addPathParams(MTPPoiManager.getInstance().getAuthKey())
                                                                .addPathParams(RequestHelper.getServerLanguage())
                                                                .addPathParams(productId + ":" + poiId);

        setUrlBuilder(urlBuilder);
        setClazz(VMPoiRequestResponse.class);

        return super.buildRequest();
    }
}
