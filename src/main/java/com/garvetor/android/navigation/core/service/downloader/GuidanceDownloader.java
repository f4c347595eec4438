/*
 * Routes a guidance request to one of three sub-downloaders chosen by the request type in its
 * options, and passes the lifecycle calls on to all of them. The three downloaders come in through
 * the constructor and are held for the object's lifetime. doRequest touches only the selected one,
 * while destroy and cancelRequest reach every non-null one, and isRequesting reports busy if any
 * of them is busy.
 */
package com.garvetor.android.navigation.core.service.downloader;

/**
 * Classe utilisée pour l'obtention des {@link IDownloader} du guidage.
 */
public class GuidanceDownloader implements IDownloader<GuidanceRequestOptions> {

    private ItineraryDownloader itineraryDownloader;
    private NavigationDownloader navigationDownloader;
    private RoadSheetDownloader roadSheetDownloader;

    /**
     * Constructeur du {@link GuidanceDownloader}.
     *
     * @param itineraryDownloader {@link ItineraryDownloader}
     * @param navigationDownloader {@link NavigationDownloader}
     * @param roadSheetDownloader {@link RoadSheetDownloader}
     */
    public GuidanceDownloader(ItineraryDownloader itineraryDownloader, NavigationDownloader navigationDownloader,
                              RoadSheetDownloader roadSheetDownloader) {
        this.itineraryDownloader = itineraryDownloader;
        this.navigationDownloader = navigationDownloader;
        this.roadSheetDownloader = roadSheetDownloader;
    }

    @Override
    public void doRequest(GuidanceRequestOptions options) {
        // A null request type throws NullPointerException when the switch runs, so options must
        // carry a type. With the enum's three current values the default branch is not reached.
        switch (options.getRequestType()) {
            case Itinerary:
                itineraryDownloader.doRequest(options);
                break;
            case Navigation:
                navigationDownloader.doRequest(options);
                break;
            case RoadSheet:
                roadSheetDownloader.doRequest(options);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        // Each downloader is checked for null separately so that a missing one does not stop the
        // others from being destroyed.
        if (itineraryDownloader != null) {
            itineraryDownloader.destroy();
        }
        if (navigationDownloader != null) {
            navigationDownloader.destroy();
        }
        if (roadSheetDownloader != null) {
            roadSheetDownloader.destroy();
        }
    }

    @Override
    public void cancelRequest() {
        if (itineraryDownloader != null) {
            itineraryDownloader.cancelRequest();
        }
        if (navigationDownloader != null) {
            navigationDownloader.cancelRequest();
        }
        if (roadSheetDownloader != null) {
            roadSheetDownloader.cancelRequest();
        }
    }

    @Override
    public boolean isRequesting() {
        // Starts at false and ORs in the state of each non-null downloader, so one busy downloader
        // makes the result true; for example, idle, busy and idle gives true.
        boolean result = false;
        if (itineraryDownloader != null) {
            result |= itineraryDownloader.isRequesting();
        }
        if (navigationDownloader != null) {
            result |= navigationDownloader.isRequesting();
        }
        if (roadSheetDownloader != null) {
            result |= roadSheetDownloader.isRequesting();
        }
        return result;
    }
}
