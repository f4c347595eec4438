package com.garvetor.android.userinfos.favourite.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one favourites folder of the user's account, with its items.
 */
public class Folder {

    @SerializedName("folderId")
    private String folderId;
    @SerializedName("name")
    private String name;
    @SerializedName("items")
    private List<Item> itemAddresses = new ArrayList<>();

    public String getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }

    public List<Item> getItemAddresses() {
        return itemAddresses;
    }
}
