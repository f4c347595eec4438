/*
 * Builds a favorite menu configuration from one JSON object with three optional arrays. apps-res
 * lists target apps with an icon chosen by screen size, types lists favorite types with their menu
 * actions, and trad-res gives each action label in five languages. The arrays are read in that
 * order, and the order matters because labels collected from types are matched to trad-res entries
 * by position. A fresh config of the given class is created on each parse.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestFavoriteMenuConfigParser<T extends APIFavoriteMenuConfig> extends APIRestResponseParser<T>
{
    /**
     * Each trad-res entry must hold a string for every one of these five codes. A missing one
     * throws JSONException.
     */
    private final String[] langs = {"fra", "eng", "deu", "ita", "spa"};
    
    /**
     * Key read from each app's icon object, so every app in apps-res must carry it.
     */
    private final String screenSize;
    
    private Class<T> favoriteMenuConfigClass;
    
    private static final String APPSRES  = "apps-res";
    
    private static final String APP_ID   = "id";
    
    private static final String ICON     = "icon";
    
    private static final String TRADRES  = "trad-res";
    
    private static final String TRAD_LABELS = "label_";
    
    private static final String TYPES = "types";
    
    private static final String TYPE = "type";
    
    private static final String ACTIONS = "actions";
    
    private static final String ID_LABEL = "label";
    
    private static final String PACKAGE_NAME = "packageName";
    
    private static final String STAT = "stat";
    
    public APIRestFavoriteMenuConfigParser(Class<T> favoriteMenuConfigClass, String screenSize)
    {
        // Neither argument is checked, unlike in the item parser. A null class surfaces as
        // NullPointerException on the first parse.
        this.favoriteMenuConfigClass = favoriteMenuConfigClass;
        this.screenSize = screenSize;
    }
    
    @Override
    protected T handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        T config = null;
        if (inJsonObject == null)
        {
            config = null;
        }
        else
        {
            if (!(inJsonObject instanceof JSONObject))
            {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
            
            JSONObject favoriteMenuConfigRoot = (JSONObject) inJsonObject;
            
            // Needs an accessible no-argument constructor on the given class.
            config = favoriteMenuConfigClass.newInstance();
            
            if(favoriteMenuConfigRoot.has(APPSRES))
            {
                JSONArray appsJsonArray = favoriteMenuConfigRoot.getJSONArray(APPSRES);
                
                int numberOfApp = appsJsonArray.length();
                
                for (int i = 0; i < numberOfApp; i++) 
                {
                    JSONObject aTargetAppJsonObjet = appsJsonArray.getJSONObject(i);
                    
                    // Each app needs an id and an icon object. One missing key aborts the whole
                    // parse with JSONException.
                    String targetAppId = aTargetAppJsonObjet.getString(APP_ID);
                    
                    JSONObject iconSpecificsPartsJsonObjet = aTargetAppJsonObjet.getJSONObject(ICON);
                    
                    String iconSpecificsParts = iconSpecificsPartsJsonObjet.getString(screenSize);
                    
                    config.addTargetApp(targetAppId, iconSpecificsParts);
                }
            }
            
            // Collects labels in the order they appear across all types and actions, duplicates
            // included, so index i stays aligned with trad-res entry i.
            ArrayList<String> keyTradList = new ArrayList<String>();
            
            if(favoriteMenuConfigRoot.has(TYPES))
            {
                // The timestamp is the current time in milliseconds and is set only when a types
                // array is present. Otherwise the config keeps whatever its class starts with.
                long timestampToday = new Date().getTime();
                config.setTimestamp(timestampToday);
                
                JSONArray typeJsonArray = favoriteMenuConfigRoot.getJSONArray(TYPES);
                
                int numberOfType = typeJsonArray.length();
                
                for (int i = 0; i < numberOfType; i++) 
                {
                    JSONObject aFavoriTypeJsonObjet = typeJsonArray.getJSONObject(i);
                    
                    String favoriType = aFavoriTypeJsonObjet.getString(TYPE);
                    
                    JSONArray favoriActionsJsonArray = aFavoriTypeJsonObjet.getJSONArray(ACTIONS);
                    
                    for (int j = 0; j < favoriActionsJsonArray.length(); j++)
                    {
                        JSONObject aFavoriActionsJsonArray = favoriActionsJsonArray.getJSONObject(j);
                        
                        String targetAppId = aFavoriActionsJsonArray.getString(APP_ID);
                        
                        String menuItemLabel = aFavoriActionsJsonArray.getString(ID_LABEL);
                        
                        // Example: types [{type A, actions [L1, L2]}, {type B, actions [L3]}] give
                        // the list [L1, L2, L3]. So trad-res[0] must contain key L1, trad-res[1]
                        // key L2 and trad-res[2] key L3.
                        keyTradList.add(menuItemLabel);
                        
                        String packageName = aFavoriActionsJsonArray.getString(PACKAGE_NAME);
                        
                        String statisticTag = aFavoriActionsJsonArray.getString(STAT);
                        
                        // Every action needs id, label, packageName and stat.
                        config.addTypeFavoriAction(favoriType, targetAppId, menuItemLabel, packageName, statisticTag);
                    }
                }
            }
            
            if(favoriteMenuConfigRoot.has(TRADRES))
            {
                JSONArray labelMenuTradJsonArray = favoriteMenuConfigRoot.getJSONArray(TRADRES);
                
                int numberOfTrad = labelMenuTradJsonArray.length();
                
                for (int i = 0; i < numberOfTrad; i++) 
                {
                    JSONObject aLabelMenuTradJsonObjet = labelMenuTradJsonArray.getJSONObject(i);
                    
                    // trad-res may not have more entries than collected labels. With no types
                    // array the list is empty and get(0) throws IndexOutOfBoundsException. Fewer
                    // entries leave the later labels without translations.
                    String keyTrad = keyTradList.get(i);
                    
                    // The entry must contain an object under that exact label key.
                    JSONObject aTradJsonObjet = aLabelMenuTradJsonObjet.getJSONObject(keyTrad);
                    
                    for (String lang : langs) 
                    {
                        String labelMenuTrad = aTradJsonObjet.getString(lang);
                        
                        config.addMenuLabelTrad(lang, keyTrad, labelMenuTrad);
                    }
                }
            }
        }
        return config;
    }
}
