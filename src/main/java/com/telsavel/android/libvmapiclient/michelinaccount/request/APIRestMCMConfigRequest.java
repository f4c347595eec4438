/*
 * Builds the request for the mcmConfig application-data entity at apir/1/getAppData.json, sending
 * the language and entity name as query arguments. The class token given to the constructor is
 * passed to APIRestAppDataEntityParser, which turns the reply into a list of that entity type.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestAppDataEntityParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.business.APIAppDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIRestMCMConfigRequest<T extends APIAppDataEntity> extends APIRestRequest<List<T>> {

    public static final String URL_SPECIFIC_PART = "getAppData.json";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

    public static final String MCM_CONFIG_LANGUAGE_KEY = "lg";
    public static final String MCM_CONFIG_ENTITY_KEY = "entity";
    public static final String MCM_CONFIG_ENTITY_VALUE = "mcmConfig";
    
    /**
     * Read when getURLArguments runs, so a setLanguage call made before the arguments are built
     * changes what is sent.
     */
    protected String language;


    public APIRestMCMConfigRequest(String language, Class<T> appDataEntityClass) {
        super();
        setResponseParser(new APIRestAppDataEntityParser(appDataEntityClass));
        this.language = language;

    }

    @Override
    public String getURLSpecificPart() {
    	return URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART;
    }

    @Override
    public Map<String, List<String>> getURLArguments() {
        // Copies the superclass arguments so the additions do not alter the map it returned. lg
        // and entity then replace any values it had under those keys.
        HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>(super.getURLArguments());
        
        // Language
        List<String> languages = new ArrayList<String>();
        languages.add(language);
        lcArgs.put(MCM_CONFIG_LANGUAGE_KEY, languages);
        List<String> entities = new ArrayList<String>();
        entities.add(MCM_CONFIG_ENTITY_VALUE);
        lcArgs.put(MCM_CONFIG_ENTITY_KEY, entities);


        return lcArgs;
    }

	public String getLanguage() {
		return language;
	}


	public void setLanguage(String language) {
		this.language = language;
	}

    
}
