/*
 * Gson model for folder-list responses; JSON key folderList fills folder, which starts as an empty
 * list.
 */
package com.garvetor.android.userinfos.favourite.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavFolders {

    @SerializedName("folderList")
    private List<Folder> folder = new ArrayList<Folder>();

    public List<Folder> getFolder() {
        return folder;
    }

}
