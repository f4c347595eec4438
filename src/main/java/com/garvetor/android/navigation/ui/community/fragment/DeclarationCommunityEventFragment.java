/*
 * Lets the user report a new community event in two steps: first choosing an event type, then a
 * traffic flow, over an optional blurred background with a progress bar. The fragment registers on
 * the bus chosen by the arguments, and bus events drive the steps. A DeclarationTypeEvent sets the
 * type on a ReportInstruction.Builder and switches to direction selection, while a TrafficFlow
 * sets the flow and reports. The progress bar's finish event reports when direction selection is
 * showing and aborts otherwise. Reporting posts the built instruction, a thanks toast and a close
 * action, while aborting or a background tap posts only the close action, and each path sends a
 * stat. The chosen type survives recreation through saved state.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.fivehundredpx.android.blur.BlurringView;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.community.event.DeclarationFragmentEvent;
import com.garvetor.android.navigation.ui.community.event.DeclarationTypeEvent;
import com.garvetor.android.navigation.ui.community.view.CommunityProgressBarView;
import com.garvetor.android.navigation.ui.community.view.EventDeclarationSetupView;
import com.garvetor.android.navigation.ui.stat.CommunityStatHelper;
import com.garvetor.android.navigation.ui.utils.MToast;
import com.garvetor.android.utils.MLog;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.enums.TrafficFlow;
import com.garvetor.community.model.instruction.ReportInstruction;

public class DeclarationCommunityEventFragment extends Fragment implements View.OnClickListener
{
    public static final String BLURRED_VIEW_ID = "blurred_view_id";
    private static final String BUS_TYPE = "bus_type";
    public static final String TAG = "COMMUNITY_DECLARE";

    public static final String LOCATION_KEY = "event_location";
    public static final String DIRECTION_KEY = "direction_key";

    /**
     * Saved-state key holding the chosen EventType's ordinal; it is absent, and read as -1, while
     * no type has been chosen.
     */
    private static final String EVENT_TYPE_ORDINAL_KEY = "event_type_ordinal";
    private static final String USER_PSEUDO = "user_pseudo";
    public static final long DELAY = 200;

    private ReportInstruction.Builder builder;
    /**
     * Defaults to CURRENT, so a report triggered by the timeout before any flow event uses CURRENT
     * in both the stat and the builder.
     */
    private TrafficFlow trafficFlow;

    /**
     * Null while choosing the type; set once a type is chosen or restored, and needed by every
     * direction-step stat and by reportEvent.
     */
    private DeclarationTypeEvent selectedTypeEvent;
    private CommunityProgressBarView progressBar;
    private EventDeclarationSetupView eventTypeSelection;
    private TextView declarationTitleView;

    private BusProvider bus;
    private CommunityStatHelper communityStatHelper;

    private Location location;
    private HandTraffic drivingDirection;
    private BlurringView blurringView;
    private int blurredViewId;


    /**
     * drivingDirection and busType must be non-null because their name() values are stored; the
     * direction is read back with HandTraffic.valueOf.
     */
    public static DeclarationCommunityEventFragment newInstance(Location location, HandTraffic drivingDirection, String communityUserPseudo, int blurredViewId, BusProvider.BusType busType)
    {
        DeclarationCommunityEventFragment declarationCommunityEventFragment = new DeclarationCommunityEventFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(LOCATION_KEY, location);
        bundle.putString(DIRECTION_KEY, drivingDirection.name());
        bundle.putString(USER_PSEUDO, communityUserPseudo);
        bundle.putInt(BLURRED_VIEW_ID, blurredViewId);
        bundle.putString(BUS_TYPE, busType.name());

        declarationCommunityEventFragment.setArguments(bundle);

        return declarationCommunityEventFragment;
    }

    /**
     * Sets the starting state: no type chosen and flow CURRENT.
     */
    public DeclarationCommunityEventFragment()
    {
        selectedTypeEvent = null;
        trafficFlow = TrafficFlow.CURRENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        location = getArguments().getParcelable(LOCATION_KEY);
        // Throws if the direction argument is missing or is not a HandTraffic name.
        drivingDirection = HandTraffic.valueOf(getArguments().getString(DIRECTION_KEY));

        communityStatHelper = new CommunityStatHelper(A4S.get(getActivity().getApplicationContext()));
        communityStatHelper.setUserPseudo(getArguments().getString(USER_PSEUDO));

        blurredViewId = getArguments().getInt(BLURRED_VIEW_ID);
        // A missing bus type falls back to GUIDANCE; an unknown name makes valueOf throw.
        String busType = getArguments().getString(BUS_TYPE);
        if (busType == null)
            busType = BusProvider.BusType.GUIDANCE.name();
        bus = BusProvider.getCoreBus(BusProvider.BusType.valueOf(busType));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_community_event_declaration, container, false);

        // Registration happens per view and is undone in onDetach; a fresh builder is made with
        // each view, so a type chosen earlier lives on only through restoreState.
        bus.register(this);
        builder = new ReportInstruction.Builder(location);

        progressBar = (CommunityProgressBarView) view.findViewById(R.id.progress_bar);
        progressBar.setBus(bus);
        eventTypeSelection = (EventDeclarationSetupView) view.findViewById(R.id.event_type_selection);
        eventTypeSelection.setBus(bus);
        declarationTitleView = (TextView) view.findViewById(R.id.declaration_title);

        ViewStub blurringViewStub = (ViewStub) view.findViewById(R.id.blurring_view_stub);
        View inflatedView = blurringViewStub.inflate();
        // When the stub does not inflate a BlurringView, blurringView stays null and initBlurView
        // and the snapshot redraw do nothing.
        if (inflatedView instanceof BlurringView)
        {
            blurringView = (BlurringView) inflatedView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(this);

        // The show stat is sent only on first display, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
        else
        {
            communityStatHelper.sendCommunityReportShow();
        }
    }

    /**
     * Rebuilds the type event from the saved ordinal through EventType.fromId, sets it on the new
     * builder and reopens direction selection without resending its stat.
     */
    private void restoreState(Bundle savedState)
    {
        int ordinal = savedState.getInt(EVENT_TYPE_ORDINAL_KEY, -1);

        if (ordinal != -1)
        {
            selectedTypeEvent = DeclarationTypeEvent.createDeclarationTypeEvent(EventType.fromId(ordinal));
            builder.setEventType(selectedTypeEvent.getEvenType());
            showEventDirectionSelectionViewWithLog(false);
        }
    }

    /**
     * withLog is false on restore so the direction stat is not sent twice; the title embeds the
     * chosen type's label and the progress bar restarts for the new step.
     */
    private void showEventDirectionSelectionViewWithLog(boolean withLog)
    {

        if (withLog)
            communityStatHelper.sendCommunityReportDirection(selectedTypeEvent.getEvenType(), location);

        String title = getResources().getString(R.string.community_event_direction_title, getResources().getString(selectedTypeEvent.getLabelId()));
        declarationTitleView.setText(title);
        eventTypeSelection.showDirectionView(drivingDirection);
        progressBar.restart();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        progressBar.start();

        // Runs on every start, so the blurring view is handed to the activity's initializer again
        // each time; the activity must implement BlurInitializerGetter.
        initBlurView();
    }

    private void initBlurView()
    {
        MLog.d("BLUR", "initBlurView()");
        if (blurringView != null)
        {
            BlurInitializerLifeCycle blurInitializerLifeCycle = ((BlurInitializerGetter) getActivity()).getBlurInitializerLifeCycle();
            blurInitializerLifeCycle.blurringViewCreated(blurringView, blurredViewId);
            blurringView.invalidate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a chosen type is saved; with none, restoreState later reads the default -1 and
        // stays on type selection.
        if (selectedTypeEvent != null)
        {
            outState.putInt(EVENT_TYPE_ORDINAL_KEY, selectedTypeEvent.getEvenType().ordinal());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        progressBar.pause();
    }

    @Override
    public void onDetach()
    {
        if (progressBar != null)
            progressBar.stop();

        bus.unregister(this);
        super.onDetach();
    }

    /**
     * On timeout during direction selection the report is still sent, using the current
     * trafficFlow (CURRENT if none was picked); during type selection the declaration is aborted.
     */
    public void onEvent(CommunityProgressBarView.ProgressBarFinishEvent events)
    {
        if (isSelectingDirectionView())
        {
            reportEvent();
        }
        else
        {
            abort();
        }
    }

    @Override
    public void onClick(View view)
    {
        abort();
    }

    /**
     * Sends the close stat matching the current step and then posts the close action; the
     * direction-step stat relies on selectedTypeEvent being set.
     */
    private void abort()
    {
        if (isSelectingDirectionView())
        {
            communityStatHelper.sendCommunityReportDirectionClose(selectedTypeEvent.getEvenType(), location);
        }
        else
        {
            communityStatHelper.sendCommunityReportClose();
        }
        postCloseAction();
    }

    public boolean isSelectingDirectionView()
    {
        return eventTypeSelection.isSelectingDirectionView();
    }

    /**
     * Sends the confirm stat with the chosen type, location and flow, then posts the built
     * ReportInstruction, thanks the user and closes.
     */
    public void reportEvent()
    {
        communityStatHelper.sendCommunityReportConfirm(selectedTypeEvent.getEvenType(), location, trafficFlow);
        bus.post(builder.build());
        MToast.showThanksToast(getActivity());
        postCloseAction();
    }

    public void postCloseAction()
    {
        bus.post(DeclarationFragmentEvent.getCloseAction());
    }

    /**
     * A TrafficFlow arriving on the bus stores the chosen flow in both the field and the builder,
     * then reports immediately.
     */
    public void onEvent(TrafficFlow trafficFlow)
    {
        saveSelectedTrafficFlow(trafficFlow);
        reportEvent();
    }

    private void saveSelectedTrafficFlow(TrafficFlow trafficFlow)
    {
        this.trafficFlow = trafficFlow;
        builder.setTrafficFlow(trafficFlow);
    }

    public void onEvent(BusEvent.NewSnapshot<GuidanceSnapshot> snapshotEvent)
    {
        MLog.d("BLUR", "blurringView.invalidate()");
        if (blurringView != null)
            blurringView.postInvalidate();
    }

    /**
     * A chosen type is stored, applied to the builder and logged, then direction selection opens
     * with its own stat.
     */
    public void onEvent(DeclarationTypeEvent declarationTypeEvent)
    {
        selectedTypeEvent = declarationTypeEvent;
        builder.setEventType(declarationTypeEvent.getEvenType());
        communityStatHelper.sendCommunityReportEvent(declarationTypeEvent.getEvenType(), location);

        showEventDirectionSelectionViewWithLog(true);
    }

    /**
     * Returns to type selection, clears the chosen type and restarts the progress bar; the builder
     * keeps whatever type was already set.
     */
    public void showEventTypeSelectionView()
    {
        selectedTypeEvent = null;
        eventTypeSelection.showTypeView();
        declarationTitleView.setText(R.string.community_event_type_title);
        progressBar.restart();
    }

    /**
     * progressBar exists only after view creation, so the isAdded check guards it; hiding stops
     * the bar and showing starts it.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (isAdded())
        {
            if (hidden)
                progressBar.stop();
            else
                progressBar.start();
        }
    }
}
