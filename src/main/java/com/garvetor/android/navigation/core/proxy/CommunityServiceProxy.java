/*
 * Bridges the community service connector and the event bus. The connector is built with this
 * object as its community, registration and border listener. start binds the service and registers
 * the proxy on the bus; stop unbinds it and unregisters the proxy and every watcher. Reports
 * reaching onEvent are buffered locally and then declared to the service. Each community update is
 * merged with the reports still buffered, then posted sticky as BusEvent.NewCommunity. A
 * successful activation stores the user pseudo, rebuilds the buffer's factory with it and
 * announces the new user.
 */
package com.garvetor.android.navigation.core.proxy;

import android.content.Context;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.community.connector.CommunityServiceConnector;
import com.garvetor.community.events.ExcludedAreaEvent;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.FeedbackListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.RegistrationResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommunityServiceProxy implements CommunityListener, RegistrationListener, CommunityBorderListener, FeedbackListener {

    private CommunityServiceConnector communityServiceConnector;
    /**
     * Objects registered on the bus for this proxy's session; null arguments are never added.
     */
    private Set<Object> communityWatchers = new HashSet<>();
    private BusProvider busProvider;
    /**
     * Empty until activation succeeds, so the first buffer's factory is created with an empty
     * name.
     */
    private String currentUserName = "";
    private CommunityBuffer communityBuffer;

    /**
     * Last status taken from a non-null community update; starts as a default-constructed
     * CommunityStatus.
     */
    private CommunityStatus communityStatus = new CommunityStatus();

    public CommunityServiceProxy(Context context, BusProvider busProvider) {
        communityServiceConnector = new CommunityServiceConnector.Builder(context)
                .setCommunityListener(this)
                .setRegistrationListener(this)
                .setCommunityBorderListener(this).build();
        this.busProvider = busProvider;
        createBuffer();
    }

    public void startWithCommunityWatcher(Object... communityWatchers) {
        registerCommunityWatcher(communityWatchers);
        busProvider.register(this);
        start();
    }

    private void registerCommunityWatcher(Object... listOfCommunityWatchers) {
        for (Object listener : listOfCommunityWatchers) {
            if(listener != null) {
                communityWatchers.add(listener);
                busProvider.register(listener);
            }
        }
    }

    public void start() {
        communityServiceConnector.doBindService();
        busProvider.register(this);
    }

    private void createBuffer() {
        communityBuffer = new CommunityBuffer(currentUserName);
    }

    public void stopServiceAndWatcher() {
        // watchers must be unregistered before stop() clears them
        unregisterCommunityWatcher();
        stop();
        communityWatchers.clear();
        busProvider.unregister(this);
    }

    public void stop() {
        communityServiceConnector.doUnbindService();
        unregisterCommunityWatcher();
        communityWatchers.clear();
        busProvider.unregister(this);
    }

    private void unregisterCommunityWatcher() {
        for (Object listener : communityWatchers) {
            if(listener != null) {
                busProvider.unregister(listener);
            }
        }
        communityWatchers.clear();
    }

    public void onEvent(ReportInstruction reportInstruction) {
        // Buffered before sending, so the report is merged into community updates until the server
        // returns a similar one or it times out.
        communityBuffer.addDeclarationToBuffer(reportInstruction);
        communityServiceConnector.declareEvent(reportInstruction);
    }

    public void onEvent(FeedbackInstruction feedbackInstruction) {
        communityServiceConnector.sendFeedback(feedbackInstruction);
    }

    @Override
    public void onClientInExcludedArea(ExcludedAreaEvent excludedAreaEvent) {
        busProvider.post(excludedAreaEvent);
    }

    @Override
    public void onActivationSuccess(RegistrationResponse registrationResponse) {
        MLog.d("COMMUNITYSERVICEPROXY", "activation success");
        // A null response changes nothing, so the previous name and factory stay in use.
        if (registrationResponse != null) {
            currentUserName = registrationResponse.getUserPseudo();
            // Only reports added after this point carry the new name.
            updateBufferName();
            busProvider.post(new BusEvent.NewCommunityUser(currentUserName));
        }
    }

    private void updateBufferName() {
        communityBuffer.updateUserName(currentUserName);
    }


    @Override
    public void onActivationFail() {

    }

    @Override
    public void onCommunityUpdateFail() {

    }

    @Override
    public void onCommunityUpdateReceive(Community community) {
        if (community != null) {
            // Merging must happen before postSticky, so subscribers receive the list that already
            // includes pending reports.
            updateCommunityInstructionsWithBuffer(community);
            communityStatus = community.getCommunityStatus();
            // Posted sticky, so a subscriber that registers later still receives the latest
            // community.
            busProvider.postSticky(new BusEvent.NewCommunity(community));
        }
    }

    /**
     * Example: the server sends A and B, and the buffer holds A2 and C, where A2 has A's type and
     * lies 5 m from A. A2 is removed, and the community ends up with A, B, C.
     */
    private void updateCommunityInstructionsWithBuffer(Community community) {
        CommunityEvents communityEvents = community.getCommunityEvents();
        // The server list is copied into a new list, which replaces it in communityEvents once the
        // buffered entries are appended.
        List<CommunityInstruction> listCIinNewCommunity = new ArrayList<>(communityEvents.getListCommunityInstructions());
        communityBuffer.updateInstruction(listCIinNewCommunity);
        listCIinNewCommunity.addAll(communityBuffer.getInstructions());
        communityEvents.setListCommunityInstructions(listCIinNewCommunity);
    }

    @Override
    public void onFeedbackSendSuccess() {

    }

    @Override
    public void onFeedbackSendFail() {

    }

    public HandTraffic getDrivingDirection() {
        return communityServiceConnector.getDrivingDirection();
    }

    public CommunityAvailability getCommunityAvailability() {
        return communityServiceConnector.getCommunityAvailability();
    }

    public CommunityStatus getCommunityStatus() {
        return communityStatus;
    }

    public String getUserPseudo() {
        return communityServiceConnector.getUserPseudo();
    }

}
