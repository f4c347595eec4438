/*
 * Guidance variant of CommunityEventBusinessFragment: it supplies the guidance holder id, the
 * GuidanceBus singleton and the guidance blurred view id. After the base snapshot handling it
 * hides the visible community fragment when a maneuver enters ACTION, and shows it again once no
 * maneuver is in action.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import androidx.fragment.app.Fragment;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.ui.R;

public class GuidanceCommunityEventBusinessFragment extends CommunityEventBusinessFragment<GuidanceSnapshot>
{
    public static String TAG = GuidanceCommunityEventBusinessFragment.class.getSimpleName();

    /**
     * The maneuver already handled while in ACTION, or null when out of action; it keeps the
     * fragment from being hidden again for the same maneuver.
     */
    private Maneuver lastAction;

    @Override
    protected int getCommunityHolderReference()
    {
        return R.id.guidance_community_holder;
    }

    @Override
    protected BusProvider getBusProvider()
    {
        return GuidanceBus.getInstance();
    }

    @Override
    protected int getBlurredViewId()
    {
        return R.id.guidance_blurred_view;
    }

    @Override
    public void notifySnapshot(GuidanceSnapshot snapshot)
    {
        super.notifySnapshot(snapshot);
        hideCommunityFragmentOnAction(snapshot);
    }

    /**
     * Example: maneuver M enters ACTION, so the fragment is hidden and lastAction becomes M;
     * further snapshots of M in ACTION change nothing; the first snapshot out of action shows it
     * and resets lastAction to null. Maneuvers are compared by reference.
     */
    private void hideCommunityFragmentOnAction(GuidanceSnapshot itiGuidanceSnapshot)
    {
        boolean inAction = maneuverBusiness.isInState(itiGuidanceSnapshot, ManeuverState.ACTION);
        Fragment fragment = getCommunityVisibleFragment();

        if (fragment != null)
        {
            if (!inAction)
                manageVisibilityOfCommunityFragment(true, fragment);
            else if (lastAction != itiGuidanceSnapshot.getManeuver())
                manageVisibilityOfCommunityFragment(false, fragment);
        }
        if (inAction)
            lastAction = itiGuidanceSnapshot.getManeuver();
        else
            lastAction = null;
    }
}
