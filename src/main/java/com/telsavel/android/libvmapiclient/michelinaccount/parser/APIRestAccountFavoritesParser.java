/*
 * Turns a JSON response holding a "folders" array into a list of folder objects of a caller-chosen
 * APIFolder subtype. The constructor fixes that subtype, and handleResponseJSONObject creates one
 * instance by reflection for each array entry and fills it from that entry's keys, keeping array
 * order. String fields go through JSONObjectUtils.getStringIfKeyExists, while numeric and boolean
 * fields are set only when their key is present. Two folder names get fixed order values in place
 * of the one sent.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestAccountFavoritesParser<T extends APIFolder> extends APIRestResponseParser<List<T>> {

    /**
     * Class instantiated for each folder entry; it needs an accessible no-argument constructor,
     * since newInstance runs once per entry and its reflective exceptions propagate out of the
     * parse.
     */
    private final Class<T>  folderInstanceClass;

    private static final String FOLDERS = "folders";
    private static final String FOLDER_ID = "folderId";
    private static final String OWNER_ID = "ownerId";
    private static final String FOLDER_NAME = "name";
    private static final String FOLDER_TYPE = "type";
    private static final String SHARING_TYPE = "sharingType";
    private static final String ITEM_COUNT = "itemsCount";
    private static final String IS_MAIN_FOLDER = "main";
    private static final String DESCRIPTION = "description";
    private static final String ORDER = "order";
    private static final String CREATION_DATE = "creation";
    private static final String LAST_UPDATE = "lastUpdate";
    private static final String LAST_ORDER_DATE = "lastOrderDate";

    public APIRestAccountFavoritesParser(final Class<T> folderInstanceClass) {
        this.folderInstanceClass = folderInstanceClass;
    }

    @Override
    protected List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {

        // A null response is rejected at once instead of yielding an empty list.
        if (inJsonObject == null) {
            throw new NullPointerException("JSONObject may not be null");
        }

        if (inJsonObject instanceof JSONObject) {
            final JSONObject dicRoot = (JSONObject)inJsonObject;

            final List<T> folders = new ArrayList<>();

            // Without a "folders" key the result is an empty list, never null.
            if (dicRoot.has(FOLDERS)) {
                final JSONArray jsonFolders = dicRoot.getJSONArray(FOLDERS);
                final int numberOfFolders = jsonFolders.length();
                for (int i = 0; i < numberOfFolders; i++) {
                    // Each entry must be a JSON object; anything else makes getJSONObject throw a
                    // JSONException, which discards every folder parsed so far.
                    final JSONObject aFolder = jsonFolders.getJSONObject(i);
                    final T folder = folderInstanceClass.newInstance();
                    folder.setId(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_ID));

                    folder.setOwnerId(JSONObjectUtils.getStringIfKeyExists(aFolder, OWNER_ID));

                    folder.setName(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_NAME));

                    folder.setType(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_TYPE));

                    folder.setDescription(JSONObjectUtils.getStringIfKeyExists(aFolder, DESCRIPTION));

                    // When present, the value must convert to an int or getInt throws; when
                    // absent, the setter is not called and the new instance keeps its own default.
                    if (aFolder.has(SHARING_TYPE)) {
                        folder.setSharingType(aFolder.getInt(SHARING_TYPE));
                    }

                    if (aFolder.has(ITEM_COUNT)) {
                        folder.setItemCount(aFolder.getInt(ITEM_COUNT));
                    }

                    if (aFolder.has(IS_MAIN_FOLDER)) {
                        folder.setMainFolder(aFolder.getBoolean(IS_MAIN_FOLDER));
                    }

                    // home and work folders get fixed orders
                    if (aFolder.has(ORDER)) {
                        // The override applies only when the entry has an "order" key, and it
                        // compares against the name set from "name" above. For example, "mcm_home"
                        // sent with order 3 ends with 1000001, "mcm_work" with 1000000, and any
                        // other name with order 3 keeps 3; a home folder with no "order" key keeps
                        // its default.
                        if ("mcm_home".equals(folder.getName())) {
                            folder.setOrder(1000001);
                        } else if ("mcm_work".equals(folder.getName())) {
                            folder.setOrder(1000000);
                        } else {
                            folder.setOrder(aFolder.getInt(ORDER));
                        }
                    }

                    folder.setCreationDate(JSONObjectUtils.getStringIfKeyExists(aFolder, CREATION_DATE));
                    folder.setLastUpdate(JSONObjectUtils.getStringIfKeyExists(aFolder, LAST_UPDATE));
                    folder.setLastOrderDate(JSONObjectUtils.getStringIfKeyExists(aFolder, LAST_ORDER_DATE));

                    folders.add(folder);
                }
            }

            return folders;
        } else {
            // Any non-null input that is not a JSONObject, such as a JSONArray, raises a
            // ClassCastException whose message joins the simple class name directly to the input's
            // text.
            throw new ClassCastException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
        }

    }

}
