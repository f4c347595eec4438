/*
 * Holds one language's text for a raw app entry: a name, a description and a store link, with the
 * link read through getStoreUrl from the url_store_local field. toString prints all three values.
 */
package com.garvetor.account.model.mobility;

public class Content {
    private String name;
    private String description;
    private String url_store_local;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreUrl() {
        return url_store_local;
    }

    @Override
    public String toString() {
        return "Content{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", url_store_local='" + url_store_local + '\'' +
                '}';
    }
}
