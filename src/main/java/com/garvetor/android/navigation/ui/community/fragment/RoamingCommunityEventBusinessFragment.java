/*
 * Roaming variant of CommunityEventBusinessFragment that only supplies the roaming holder id, the
 * RoamingBus singleton and the roaming blurred view id, keeping the base snapshot handling
 * unchanged.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.RoamingBus;
import com.garvetor.android.navigation.core.domain.graph.RoamingSnapshot;
import com.garvetor.android.navigation.ui.R;

public class RoamingCommunityEventBusinessFragment extends CommunityEventBusinessFragment<RoamingSnapshot>
{
    public static String TAG = RoamingCommunityEventBusinessFragment.class.getSimpleName();

    @Override
    protected int getCommunityHolderReference()
    {
        return R.id.roaming_community_holder;
    }

    @Override
    protected BusProvider getBusProvider() {
        return RoamingBus.getInstance();
    }

    @Override
    protected int getBlurredViewId()
    {
        return R.id.roaming_blurred_view;
    }
}
