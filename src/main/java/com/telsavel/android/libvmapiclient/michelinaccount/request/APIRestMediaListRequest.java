/*
 * Builds the request that lists linked media for a signature at apir/1/getlinkedmedia.json, and
 * parses the reply into a list of the media class given to the constructor. Each build of the
 * arguments adds the locale language, the signature and a time-based nocache value.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestMediasListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIRestMediaListRequest<T extends APIMediaRessource> extends APIRestRequest<List<T>> {

    private static final String URL_SPECIFIC_PART = "getlinkedmedia.json";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

    private static final String SIGN_KEY = "sign";
    private static final String LANGUAGE_KEY = "lg";
    private static final String NOCACHE_KEY = "nocache";

    private final String signature;


    public APIRestMediaListRequest(String signature, Class<T> mediaClass) {
        super();
        this.signature = signature;
        setResponseParser(new APIRestMediasListParser(mediaClass));
    }

    @Override
    public String getURLSpecificPart() {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SPECIFIC_PART_PREFIX);
        sb.append(URL_SPECIFIC_PART);
       return sb.toString();
    }

    @Override
    public Map<String, List<String>> getURLArguments() {
        // Keys are put straight into the map the superclass returns; no copy is made first.
        Map<String, List<String>> args = super.getURLArguments();

        //Language
        List<String> languages = new ArrayList<String>();
        languages.add(Locale.getDefault().getISO3Language());
        args.put(LANGUAGE_KEY, languages);

        //Signature
        List<String> signatures = new ArrayList<String>();
        signatures.add(this.signature);
        args.put(SIGN_KEY, signatures);

        // No cache
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        List<String> nocaches = new ArrayList<String>();
        nocaches.add(ts);
        args.put(NOCACHE_KEY, nocaches);

        return args;
    }




}
