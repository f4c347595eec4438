/*
 * Parses a JSON object keyed by language code into an AdInMapConf, taking only the entry for the
 * device's default language. From that entry "res" becomes the icon URL, "id" the POI data id and
 * "message" the description. When the language is absent, an all-null AdInMapConf is returned
 * rather than an error, and its isConfOk reports false.
 */
package com.telsavel.android.viamichelinmobile.network.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.viamichelinmobile.network.business.AdInMapConf;

import java.util.Locale;

import org.json.JSONObject;

public class AdInMapConfParser extends APIRestResponseParser<AdInMapConf>
{
    /** Id key in json */
    private static final String DATA_POI_ID_KEY = "id";
    /** Message key in json */
    private static final String MESSAGE_KEY = "message";
    /** Url resource key in json */
    private static final String URL_RESOURCE_KEY = "res";
    
    @Override
    protected AdInMapConf handleResponseJSONObject(Object jsonObject) throws Exception
    {
        if (!(jsonObject instanceof JSONObject)) {
            throw new Exception("Was expecting " + JSONObject.class.getSimpleName() + " object");
        }
        
        final JSONObject adInMapConfsJson = (JSONObject) jsonObject;
        
        AdInMapConf adInMapConf = new AdInMapConf();
        
        // Locale.getLanguage() yields a lowercase language code, e.g. "fr" for a French locale, so
        // the response must use the same form for its keys.
        final String userLanguage = Locale.getDefault().getLanguage();
        
        if (adInMapConfsJson.has(userLanguage)) {
            adInMapConf = new AdInMapConf();
            
            final JSONObject adInMapConfJson = adInMapConfsJson.getJSONObject(userLanguage);
            
            // Each key is optional; a missing one leaves that field null.
            if (adInMapConfJson.has(URL_RESOURCE_KEY)) {
                adInMapConf.setIconUrl(adInMapConfJson.getString(URL_RESOURCE_KEY));
            }
            if (adInMapConfJson.has(DATA_POI_ID_KEY)) {
                adInMapConf.setDataPoiId(adInMapConfJson.getString(DATA_POI_ID_KEY));
            }
            if (adInMapConfJson.has(MESSAGE_KEY)) {
                adInMapConf.setPoiDescription(adInMapConfJson.getString(MESSAGE_KEY));
            }
        }
        
        return adInMapConf;
    }
    
}
