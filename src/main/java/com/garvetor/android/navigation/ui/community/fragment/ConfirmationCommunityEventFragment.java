/*
 * Shows a prompt asking the user to confirm or deny an existing community event, such as an
 * accident, traffic jam, radar or road work, over an optional blurred background with a progress
 * bar. newInstance packs the event, location, pseudo, blurred view id and bus type into the
 * arguments. onCreate picks the bus from them and builds a FeedbackInstruction.Builder, and
 * onCreateView wires the buttons and registers the fragment on that bus. A confirm or deny click
 * posts the built feedback and then a close action, while a background tap or the progress bar's
 * finish event posts only the close action, and each of these paths sends a stat. onDetach
 * unregisters and posts one more close action.
 */
package com.garvetor.android.navigation.ui.community.fragment;

import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.fivehundredpx.android.blur.BlurringView;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityAccident;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRoadWork;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityTrafficJam;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.community.event.ConfirmationFragmentEvent;
import com.garvetor.android.navigation.ui.community.view.CommunityProgressBarView;
import com.garvetor.android.navigation.ui.stat.CommunityStatHelper;
import com.garvetor.android.navigation.ui.utils.MToast;
import com.garvetor.android.utils.MLog;
import com.garvetor.community.model.instruction.FeedbackInstruction;

public class ConfirmationCommunityEventFragment extends Fragment
{
    /**
     * Argument keys; the bus type is stored as the BusProvider.BusType enum name and turned back
     * into the enum in onCreate.
     */
    public static final String BUS_TYPE = "bus_type";
    public static final String BLURRED_VIEW_ID = "blurred_view_id";

    private static final String INSTRUCTION_TO_CONFIRM_KEY = "instruction_to_confirm";
    private static final String LOCATION_KEY = "location";
    private static final String USER_PSEUDO = "user_pseudo";

    public static final String TAG = "COMMUNITY_CONFIRM";

    private View confirmButton;
    private View declineButton;

    private CommunityProgressBarView progressBar;

    /**
     * Stays null when the location or event argument is missing; the button listeners then skip
     * posting feedback but still thank and close.
     */
    private FeedbackInstruction.Builder builder;
    private BusProvider bus;
    private BlurringView blurringView;
    private View blurringViewContainer;
    private int blurredViewId;

    CommunityStatHelper communityStatHelper;

    /**
     * busType must be non-null because its name() is stored; the event and location are stored as
     * Parcelables and read back lazily.
     */
    public static ConfirmationCommunityEventFragment newInstance(CommunityInformation instruction, Location location, String communityPseudo, int blurredViewId, BusProvider.BusType busType)
    {
        ConfirmationCommunityEventFragment fragment = new ConfirmationCommunityEventFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTRUCTION_TO_CONFIRM_KEY, instruction);
        bundle.putParcelable(LOCATION_KEY, location);
        bundle.putString(USER_PSEUDO, communityPseudo);
        bundle.putInt(BLURRED_VIEW_ID, blurredViewId);
        bundle.putString(BUS_TYPE, busType.name());

        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Received through the bus registration made in setUpProgressBar; when the progress bar
     * finishes, the prompt closes exactly as a background tap would.
     */
    public void onEvent(CommunityProgressBarView.ProgressBarFinishEvent events)
    {
        postCloseActionAndSendStat();
    }

    /**
     * Each new guidance snapshot redraws the blur; postInvalidate is used because, unlike
     * invalidate, it may be called off the UI thread.
     */
    public void onEvent(BusEvent.NewSnapshot<GuidanceSnapshot> snapshotEvent)
    {
        MLog.d("BLUR", "blurringView.invalidate()");
        if (blurringView != null)
            blurringView.postInvalidate();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // progressBar only exists once the view is created, so the isAdded check guards it; hiding
        // stops the bar and showing starts it again.
        if (isAdded())
        {
            if (hidden)
                progressBar.stop();
            else
                progressBar.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing bus type falls back to GUIDANCE, while an unknown name makes valueOf throw
        // IllegalArgumentException.
        String busType = getArguments().getString(BUS_TYPE);
        if (busType == null)
            busType = BusProvider.BusType.GUIDANCE.name();
        bus = BusProvider.getCoreBus(BusProvider.BusType.valueOf(busType));

        communityStatHelper = new CommunityStatHelper(A4S.get(getActivity().getApplicationContext()));
        // The pseudo is set before sendAskInfo, so the ask stat goes through a helper that already
        // holds it.
        communityStatHelper.setUserPseudo(getArguments().getString(USER_PSEUDO));
        createFeedbackBuilderFromArguments();
        communityStatHelper.sendAskInfo(getCommunityInformation());

        blurredViewId = getArguments().getInt(BLURRED_VIEW_ID);
    }

    /**
     * Builds the feedback from the arguments and copies the event type and POI id from the event
     * to confirm, so the posted feedback refers to that same event.
     */
    private void createFeedbackBuilderFromArguments()
    {
        Bundle bundle = getArguments();
        if(bundle != null) {
            CommunityInformation communityInformation = getCommunityInformation();
            Location location = bundle.getParcelable(LOCATION_KEY);

            if(location != null && communityInformation != null) {
                builder = new FeedbackInstruction.Builder(location);
                builder.setEventType(communityInformation.getEventType());
                builder.setPoiId(communityInformation.getPoiId());
            }
        }
    }

    /**
     * Reads the arguments on every call instead of caching; returns null when no event was passed.
     */
    public CommunityInformation getCommunityInformation()
    {
        return getArguments().getParcelable(INSTRUCTION_TO_CONFIRM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_community_event_confirm, container, false);

        progressBar = (CommunityProgressBarView) view.findViewById(R.id.progress_bar);
        confirmButton = view.findViewById(R.id.confirmButton);
        declineButton = view.findViewById(R.id.declineButton);

        TextView confirmAlertTextView = (TextView) view.findViewById(R.id.confirm_alert_textView);
        // An event that is none of the four known types yields an empty label, so the title is
        // formatted with an empty name.
        String alertRessourceName = getAlertRessourceName();
        MLog.d("UI", alertRessourceName);
        confirmAlertTextView.setText(getResources().getString(R.string.community_event_type_confirm_title, alertRessourceName));

        setUpButtons();
        // Registers this fragment on the bus, so bus events only reach it once the view exists;
        // the matching unregister is in onDetach.
        setUpProgressBar();
        ViewStub blurringViewStub = (ViewStub) view.findViewById(R.id.blurring_view_stub);
        // If the stub's layout is not a BlurringView, blurringView stays null and every blur step
        // below is skipped.
        View inflatedView = blurringViewStub.inflate();
        if (inflatedView instanceof BlurringView)
        {
            blurringViewContainer = view.findViewById(R.id.blurring_view_container);
            blurringView = (BlurringView) inflatedView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The whole root view acts as a close target; the buttons have their own listeners, so
        // their taps do not close through this one.
        setUpCloseView(view);

        if (blurringView != null)
        {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // The container's left and top are only known after layout, so clipping waits for the
            // first global layout and the listener then removes itself to run once.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // getView can be null if the view was already destroyed, in which case the
                    // listener is not removed.
                    View view = getView();
                    if (view != null)
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    blurringView.clipBlurredView(blurringViewContainer.getLeft(), blurringViewContainer.getTop());
                }
            });
            // Hands the blurring view and the id of the view to blur to the host activity, which
            // must implement BlurInitializerGetter or the cast fails.
            initBlurView();
            blurringView.invalidate();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        progressBar.start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        progressBar.pause();
    }

    /**
     * progressBar is null if no view was ever created; a close action is posted here even when a
     * click or timeout already posted one.
     */
    @Override
    public void onDetach()
    {
        if (progressBar != null)
            progressBar.stop();

        bus.unregister(this);
        bus.post(ConfirmationFragmentEvent.getCloseAction());

        super.onDetach();
    }

    private void setUpCloseView(View touchView)
    {
        touchView.setOnClickListener(createCloseListener());
    }

    private void initBlurView()
    {
        MLog.d("BLUR", "initBlurView()");
        BlurInitializerLifeCycle blurInitializerLifeCycle = ((BlurInitializerGetter) getActivity()).getBlurInitializerLifeCycle();
        blurInitializerLifeCycle.blurringViewCreated(blurringView, blurredViewId);
    }

    private View.OnClickListener createCloseListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                postCloseActionAndSendStat();
            }
        };
    }

    /**
     * Posts the close action before sending the close stat; it is used by both the background tap
     * and the progress bar timeout.
     */
    public void postCloseActionAndSendStat()
    {
        bus.post(ConfirmationFragmentEvent.getCloseAction());

        communityStatHelper.sendAlertClose(getCommunityInformation());
    }

    /**
     * Maps the concrete event subtype to its label string, which is used in the title.
     */
    public String getAlertRessourceName()
    {
        CommunityInformation instruction = getCommunityInformation();
        if (instruction instanceof CommunityAccident)
            return getString(R.string.community_event_type_accident);
        else if (instruction instanceof CommunityTrafficJam)
            return getString(R.string.community_event_type_bouchon);
        else if (instruction instanceof CommunityRadar)
            return getString(R.string.community_event_type_danger);
        else if (instruction instanceof CommunityRoadWork)
            return getString(R.string.community_event_type_travaux);
        else
            return "";
    }

    private void setUpButtons()
    {
        confirmButton.setOnClickListener(createFeedbackListener(true));
        declineButton.setOnClickListener(createFeedbackListener(false));
    }

    private void setUpProgressBar()
    {
        progressBar.setBus(bus);
        bus.register(this);
    }

    private View.OnClickListener createFeedbackListener(final boolean confirm)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Marks the tapped button selected, then posts the feedback with the confirm flag;
                // the toast and the close action follow even when there is no builder.
                view.setSelected(true);

                if(builder != null) {
                    builder.setEventConfirmation(confirm);
                    bus.post(builder.build());
                }

                showThankToast();
                bus.post(ConfirmationFragmentEvent.getCloseAction());

                // The stat is sent after closing and depends only on which button created this
                // listener: true sends confirm, false sends deny.
                if (confirm)
                {
                    communityStatHelper.sendAlertConfirm(getCommunityInformation());
                }
                else
                {
                    communityStatHelper.sendAlertDeny(getCommunityInformation());
                }
            }
        };
    }

    private void showThankToast()
    {
        MToast.showThanksToast(getActivity());
    }
}
