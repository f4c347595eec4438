/*
 * Reports two App Indexing view actions, one for the traffic map page and one for the itinerary
 * page, while the activity is visible. onStart connects the Google API client and starts both
 * actions; onStop ends actions built from the same values and then disconnects. The client, URLs,
 * titles and descriptions are filled lazily by initVariablesIfNecessary on every callback, so each
 * callback works even if an earlier one was skipped. On Android M and later, onStart also
 * registers an assist data listener on the application, and onStop removes it.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.assist.AssistContent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIndexingLifeCycle extends LifeCycle<Activity> {

    private static final String URL_TELSAVEL = "/https/www.maps.example/web/Cartes-plans/";
    private static final String URL_TELSAVEL_ITI = "/https/www.maps.example/web/Itineraires/";


    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;
    /**
     * Holds the listener registered in onStart so onStop can unregister that same instance; a new
     * one is created at each start.
     */
    private Application.OnProvideAssistDataListener callback;

    private Uri mUrlIti;
    private String mTitleIti;
    private String mDescriptionIti;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        initVariablesIfNecessary(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        initVariablesIfNecessary(activity);

        // GoogleApiClient.connect() is asynchronous, so the start calls below are issued right
        // after the connection is requested.
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction(mTitle, mDescription, mUrl));
        AppIndex.AppIndexApi.start(mClient, getAction(mTitleIti, mDescriptionIti, mUrlIti));

        // update for Android M - Add more information for the indexing deep link capture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The new AssistContent is captured by the listener and is the object it fills, not
            // anything passed in at callback time.
            callback = createCallback(new AssistContent());
            activity.getApplication().registerOnProvideAssistDataListener(callback);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // Rebuilds nothing that already exists, so the end actions carry the same title,
        // description and URL as the started ones.
        initVariablesIfNecessary(activity);

        AppIndex.AppIndexApi.end(mClient, getAction(mTitle, mDescription, mUrl));
        AppIndex.AppIndexApi.end(mClient, getAction(mTitleIti, mDescriptionIti, mUrlIti));
        mClient.disconnect();
        // update for Android M - Add more information for the indexing deep link capture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Removes the listener stored by onStart on the same API level check, keeping register
            // and unregister paired.
            activity.getApplication().unregisterOnProvideAssistDataListener(callback);
        }
    }

    /**
     * Get the action for indexing
     * @param title title
     * @param description description
     * @param url url
     * @return Action to do
     */
    private Action getAction(String title, String description, Uri url) {
        // In practice name and description come from the same string resource, as set in
        // initVariablesIfNecessary.
        Thing object = new Thing.Builder()
                .setName(title)
                .setDescription(description)
                .setUrl(url)
                .build();
        // A schema.org ViewAction marked completed, with the same URL on the action and on its
        // object.
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .setUrl(url)
                .build();
    }

    /**
     * Indexing deep link capture for Android M
     * @param assistContent assist content
     * @return a listener for Android M
     */
    private Application.OnProvideAssistDataListener createCallback(final AssistContent assistContent) {
        // The activity and bundle given to the listener are not used; the version check repeats
        // the one made before registration.
        return (activity, bundle) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String structuredJson = null;
                try {
                    structuredJson = new JSONObject()
                            .put("@type", "TravelAction")
                            .put("@id", "https://www.maps.example/web/Cartes-plans/")
                            .put("name", "Cartes Example Maps")
                            .toString();
                } catch (JSONException e) {
                    // On a JSONException, structuredJson stays null and null is passed to
                    // setStructuredData.
                    e.printStackTrace();
                }
                assistContent.setStructuredData(structuredJson);
            }
        };
    }

    /**
     * Initiate all variables if they are not already initialize.
     *
     * @param activity main activity
     */
    private void initVariablesIfNecessary(Activity activity) {
        //Init variables
        if (mClient == null) {
            // The client is built with the App Indexing API only and is reused across later start
            // and stop calls.
            mClient = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();
        }
        //Init app indexing parameters
        if (mUrl == null) {
            // Each field is checked on its own, so only the ones still null are filled, and titles
            // and descriptions reuse one resource per page.
            mUrl = Uri.parse("android-app://com.telsavel.android.viamichelinmobile" + URL_TELSAVEL);
        }
        if (mTitle == null) {
            mTitle = activity.getString(R.string.firebase_traffic_map);
        }
        if (mDescription == null) {
            mDescription = activity.getString(R.string.firebase_traffic_map);
        }
        if (mUrlIti == null) {
            mUrlIti = Uri.parse("android-app://com.telsavel.android.viamichelinmobile" + URL_TELSAVEL_ITI);
        }
        if (mTitleIti == null) {
            mTitleIti = activity.getString(R.string.firebase_calculate_iti);
        }
        if (mDescriptionIti == null) {
            mDescriptionIti = activity.getString(R.string.firebase_calculate_iti);
        }
    }
}
