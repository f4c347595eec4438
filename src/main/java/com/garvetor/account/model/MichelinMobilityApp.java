/*
 * Holds the display data of one app entry (title, store link, icon link, description and package
 * name) as an immutable value. The constructor is private, so instances come only from the nested
 * Builder, whose build call rejects any null value. MichelinMobilityAppsObservable fills the
 * builder from a raw entry's localized content and its icon map.
 */
package com.garvetor.account.model;

public class MichelinMobilityApp {
    /**
     * The fields are final and set once by the constructor, so an instance never changes after
     * build.
     */
    private final String title;
    private final String storeUrl;
    private final String iconUrl;
    private final String description;
    private final String packageName;

    private MichelinMobilityApp(String title,
                                String storeUrl,
                                String iconUrl,
                                String description,
                                String packageName) {
        this.title = title;
        this.storeUrl = storeUrl;
        this.iconUrl = iconUrl;
        this.description = description;
        this.packageName = packageName;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Collects the five values through chained setters, each returning this. One builder can call
     * build again and yields a new instance each time, holding the values set so far.
     */
    public static class Builder {
        private String iconUrl = null;
        private String storeUrl = null;
        private String title = null;
        private String description;
        private String packageName;

        public Builder() {
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setStoreUrl(final String storeUrl) {
            this.storeUrl = storeUrl;
            return this;
        }

        public Builder setIconUrl(final String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setDescription(final String description) {
            this.description = description;
            return this;
        }

        public Builder setPackageName(final String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * All five values must be non-null, while empty strings pass. Any null triggers the
         * NullPointerException, whose message ends with the builder's toString, so the text shows
         * which value was null, e.g. packageName='null'.
         */
        public MichelinMobilityApp build() {
            if (title == null ||
                    storeUrl == null ||
                    iconUrl == null ||
                    description == null ||
                    packageName == null) {
                throw new NullPointerException("Title, store url and icon url may not be null." + this.toString());
            }

            return new MichelinMobilityApp(title, storeUrl, iconUrl, description, packageName);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "title='" + title + '\'' +
                    ", storeUrl='" + storeUrl + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", description='" + description + '\'' +
                    ", packageName='" + packageName + '\'' +
                    '}';
        }
    }
}
