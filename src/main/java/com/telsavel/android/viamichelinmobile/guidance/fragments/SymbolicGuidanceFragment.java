/*
 * Adds saving and restoring of the display configuration to the symbolic guidance fragment, and
 * shows or hides its action view's surface in response to community declaration and confirmation
 * events. getDisplayConf wraps the last guidance snapshot, and loadDisplayConf replays a stored
 * snapshot through updateWithSnapshot.
 */
package com.telsavel.android.viamichelinmobile.guidance.fragments;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.ui.community.event.CommunityFragmentEvent;
import com.garvetor.android.navigation.ui.community.event.ConfirmationFragmentEvent;
import com.garvetor.android.navigation.ui.community.event.DeclarationFragmentEvent;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceSymbolicConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

import hugo.weaving.DebugLog;

public class SymbolicGuidanceFragment extends com.garvetor.android.navigation.ui.guidance.fragment.SymbolicGuidanceFragment implements IDisplay {

    @Override
    public IDisplayConf getDisplayConf() {
        return new GuidanceSymbolicConf(lastSnapshot);
    }

    @DebugLog
    @Override
    public void loadDisplayConf(IDisplayConf displayConf) {

        // Any other configuration type, a null configuration, or a configuration without a
        // snapshot leaves the view unchanged.
        GuidanceSymbolicConf guidanceSymbolicConf = displayConf instanceof GuidanceSymbolicConf ? (GuidanceSymbolicConf) displayConf : null;

        if (guidanceSymbolicConf != null) {
            GuidanceSnapshot guidanceSnapshot = guidanceSymbolicConf.getGuidanceSnapshot();
            if (guidanceSnapshot != null) {
                updateWithSnapshot(guidanceSnapshot);
            }
        }
    }

    @DebugLog
    public void onEvent(DeclarationFragmentEvent event) {
        // type 2 means the community fragment was closed
        MLog.d("surface", (event.getType() == 2 ? "CLOSE" : "OPEN"));
        showHideSurfaceView(event);
    }

    @DebugLog
    public void onEvent(ConfirmationFragmentEvent event) {
        showHideSurfaceView(event);
    }

    @DebugLog
    private void showHideSurfaceView(CommunityFragmentEvent event) {
        // Both event kinds follow this rule: type 2 shows the surface view and every other type
        // hides it; with no action view the event is ignored.
        if (event.getType() == 2) {
            if (actionView != null)
                actionView.showSurfaceView();
        } else {
            if (actionView != null)
                actionView.hideSurfaceView();
        }
    }
}
