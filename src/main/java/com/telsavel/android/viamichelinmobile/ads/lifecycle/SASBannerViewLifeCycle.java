/*
 * Finds the ad banner container each time the activity starts. On destroy, it destroys the SAS
 * banner if that banner is the container's first child, so the SAS view is cleaned up along with
 * the activity.
 */
package com.telsavel.android.viamichelinmobile.ads.lifecycle;

import android.app.Activity;
import android.view.ViewGroup;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.smartadserver.android.library.SASBannerView;
import com.telsavel.android.viamichelinmobile.R;

public class SASBannerViewLifeCycle extends LifeCycle<Activity> {

    private ViewGroup bannerView;
    private SASBannerView mBannerView;

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        bannerView = (ViewGroup) activity.findViewById(R.id.ad_banner);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // Checks the child count and the child's type before casting, so an empty container or one
        // holding a different ad view is left alone.
        if (bannerView != null && bannerView.getChildCount() > 0 && bannerView.getChildAt(0) instanceof SASBannerView) {
            mBannerView = (SASBannerView) bannerView.getChildAt(0);

            if (mBannerView != null)
                mBannerView.onDestroy();
        }
    }

}
