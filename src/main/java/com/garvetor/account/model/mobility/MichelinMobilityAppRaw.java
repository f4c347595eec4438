/*
 * Describes one app entry as the service lists it, before localization. The content map is keyed
 * by language code and the icons map by density label, and MichelinMobilityAppsObservable picks
 * one value from each to build a MichelinMobilityApp.
 */
package com.garvetor.account.model.mobility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MichelinMobilityAppRaw {
    private String id;
    /**
     * Declared as Boolean, not boolean, so it stays null when no value was set.
     */
    private Boolean isFree;
    private String url_store;
    private String packageName;
    /**
     * The maps and the list start empty rather than null. The getters return these same
     * collections, not copies, so a caller that changes one changes this object.
     */
    private Map<String, Content> content = new HashMap<>();
    private Map<String, String> icons = new HashMap<>();
    private Map<String, String> icons_web = new HashMap<>();
    private List<Object> availability = new ArrayList<>();

    public String getId() {
        return id;
    }

    public Map<String, Content> getContent() {
        return content;
    }

    public Boolean isFree() {
        return isFree;
    }

    public List<Object> getAvailability() {
        return availability;
    }

    public String getUrlStore() {
        return url_store;
    }

    public Map<String, String> getIcons() {
        return icons;
    }

    public Map<String, String> getWebIcons() {
        return icons_web;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "MichelinMobilityAppRaw{" +
                "id='" + id + '\'' +
                ", isFree=" + isFree +
                ", url_store='" + url_store + '\'' +
                ", packageName='" + packageName + '\'' +
                ", content=" + content +
                ", icons=" + icons +
                ", icons_web=" + icons_web +
                ", availability=" + availability +
                '}';
    }
}
