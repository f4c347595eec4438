/*
 * Sends at most one Bing aerial imagery metadata request per 30-minute session, and only while the
 * map type is hybrid. The send time is written to PreferencesManagerNG before the request runs, so
 * a failed request still uses up the session. Success and error are only logged.
 */
package com.telsavel.android.viamichelinmobile.common.bing;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;

public class BingMetaDataRequestLifeCycle extends LifeCycle<Fragment> {

    public static final String TAG = "BingMetaDataRequestLifeCycle";
    public static final String REQUEST_TAG = "BingMetaDataRequest";
    /**
     * 1000 × 60 × 30 = 1,800,000 ms.
     */
    public static final long SESSION_DURATION = 1000 * 60 * 30; //Session = 30 minutes

    public void launch(final String mapType) {

        // Short-circuiting means preferences are read only for a non-empty hybrid map type.
        if (!TextUtils.isEmpty(mapType) && mapType.equals(MapType.HYBRID.getValue()) && isNewSession()) {
            new PreferencesManagerNG(getActivity()).saveSentTimeBingRequest(getActivity(), System.currentTimeMillis());

            new BingMetaRequestBuilder()
                    .setListener(new MTPResponseListener<Object>() {
                        @Override
                        public void onSuccess(Object networkResponse) {
                            MLog.i(TAG, "onSuccess");

                        }

                        @Override
                        public void onError(MTPBodyError mtpErrorResponse) {
                            MLog.i(TAG, "onError : " + mtpErrorResponse.toString());
                        }
                    })
                    .setTag(REQUEST_TAG)
                    .buildRequest()
                    .execute(getActivity());
        }
    }

    protected boolean isNewSession() {
        long previousTime = new PreferencesManagerNG(getActivity()).getLastSentTimeBingRequest(getActivity());
        long currentTime = System.currentTimeMillis();

        // -1 means no request has been stored yet. For example, previous = 0 with current =
        // 1,800,001 starts a new session, while current = 1,800,000 does not.
        return previousTime == -1 || currentTime - previousTime > SESSION_DURATION ;
    }
}
