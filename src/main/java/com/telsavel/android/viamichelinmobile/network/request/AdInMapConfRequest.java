/*
 * Requests the ad-in-map configuration JSON from the static mobile base URL and decodes it into an
 * AdInMapConf through AdInMapConfParser.
 */
package com.telsavel.android.viamichelinmobile.network.request;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.viamichelinmobile.network.business.AdInMapConf;
import com.telsavel.android.viamichelinmobile.network.parser.AdInMapConfParser;
import com.telsavel.android.libvmapiclient.url.APIURL;

public class AdInMapConfRequest extends APIRequest<AdInMapConf>
{
    /** Url base of the request */
    private final static String URL_BASE = APIURL.mobileStaticUrlBase;
    /** End of the request url */
    private final static String URL_SPECIFIC_PART = "/static/adinmap/vmm/2/conf.json";

    public AdInMapConfRequest()
    {
        super();
        // Without this parser the request would not turn the response body into an AdInMapConf.
        super.setResponseParser(new AdInMapConfParser());

    }
    
    @Override
    public String getURLBase()
    {
        // The full address is this base followed by URL_SPECIFIC_PART.
        return URL_BASE;
    }

    @Override
    public String getURLSpecificPart()
    {
        return URL_SPECIFIC_PART;
    }
}
