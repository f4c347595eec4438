package com.telsavel.android.libvmapiclient.michelinaccount.business;

/**
 * Immutable description of a favorite action. Every field is set once in the constructor and never
 * changes.
 */
public class APIFavoriteAction {

    private final String favoriType;

    /**
     * Id of the application the favorite have to be sent to.
     */
    private final String targetAppId;

    /**
     * Label of the menu item.
     */
    private final String favoriteMenuItemLabel;

    /**
     * Package name of the targeted app.
     */
    private final String targetAppPackageName;

    /**
     * Tag to send on statistic server.
     */
    private final String statisticTagToSend;


    /**
     * Five String parameters with no checks. Nulls are stored as given, and swapped arguments
     * still compile, so keep the call-site order aligned with this signature.
     */
    public APIFavoriteAction(final String in_favoriType, final String in_targetAppId, final String in_favoriteMenuItemLabel, final String in_targetAppPackageName,
            final String in_statisticTagToSend) {
        this.favoriType = in_favoriType;
        this.targetAppId = in_targetAppId;
        this.favoriteMenuItemLabel = in_favoriteMenuItemLabel;
        this.targetAppPackageName = in_targetAppPackageName;
        this.statisticTagToSend = in_statisticTagToSend;
    }

    public String getTargetAppId() {
        return this.targetAppId;
    }

    public String getFavoriteMenuItemLabel() {
        return this.favoriteMenuItemLabel;
    }

    public String getTargetAppPackageName() {
        return this.targetAppPackageName;
    }

    public String getStatisticTagToSend() {
        return this.statisticTagToSend;
    }

    public String getFavoriType() {
        return this.favoriType;
    }

}
