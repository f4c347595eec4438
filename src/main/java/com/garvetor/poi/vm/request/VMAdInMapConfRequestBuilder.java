/*
 * Builds a GET request for a JSON configuration file. The path is four fixed segments under the
 * mobile static base URL, the server language is the only query parameter, and
 * VMAdInMapConfRequestResponse is the expected response type. There are no fields, so every call
 * produces the same request apart from the language and the base URL.
 */
package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

/**
 * Constructs a get request builder to fetch the adInMap conf
 */
public class VMAdInMapConfRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMAdInMapConfRequestBuilder";

    private static final String SPECIFIC_PART = "adinmap";
    private static final String PARAM_APP    = "vmm";
    private static final String PARAM_CONF_VERSION    = "5";
    private static final String PARAM_CONF_JSON    = "conf.json";
    private static final String PARAM_LANGUAGE    = "lg";

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get the adInMap conf");

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(PARAM_LANGUAGE, RequestHelper.getServerLanguage());

        // Segments are appended in order, giving base/adinmap/vmm/5/conf.json followed by the lg
        // query parameter.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getMobileStaticBaseUrl())
                .addPathParams(SPECIFIC_PART)
                .addPathParams(PARAM_APP)
                .addPathParams(PARAM_CONF_VERSION)
                .addPathParams(PARAM_CONF_JSON)
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(VMAdInMapConfRequestResponse.class);

        return super.buildRequest();
    }
}
