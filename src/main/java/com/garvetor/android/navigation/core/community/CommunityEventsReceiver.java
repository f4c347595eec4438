package com.garvetor.android.navigation.core.community;

import android.util.Log;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusPoster;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.community.task.QualificationTask;
import com.garvetor.android.navigation.core.community.task.TransformAndMergeTask;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives tree, user, community and position events, runs merging and qualification on one
 * background thread, and posts the resulting mapping.
 */
public class CommunityEventsReceiver extends BusPoster<List<CommunityInformationWithBranches>> implements
        CommunityUpdateListener {

	/*
	 * The transformer is used, in order to transform each new
	 * CommunityInstructions received into CommunityInformations that are then
	 * displayed to the user
	 */
	private CommunityInstructionTransformer transformer;
    /**
     * Null until createExecutor is called; events that submit work before that fail. A single
     * thread runs tasks in submission order and never two at once.
     */
    ExecutorService updateExecutor;
	 
	/* Keeps the last community instructions received */
	private volatile List<CommunityInstruction> rawCommunityInstructions;

	/* The list of community informations, that will be posted once updated */
	private volatile List<CommunityInformationWithBranches> currentMapping;
	 
	/* The name of the current community user */
	private String currentUserName = null;

    public CommunityEventsReceiver(BusProvider bus) {
        super(bus);
        // Starts empty so the first tasks never get a null mapping.
        currentMapping = new ArrayList<CommunityInformationWithBranches>();
    }
     
	 /**
	 * Called when a new User is induced to the system  
	 *
	 */
	 public synchronized void onEventBackgroundThread(
	            BusEvent.NewCommunityUser newCommunityUser) {
		 
		 // Read by later qualification tasks; a null name counts as a different user.
		 currentUserName = newCommunityUser.getShipment();
	 }
	 
	 
	 /**
	 * Called When a new tree is received
	 *
	 */
	 public void onEventBackgroundThread(
	            BusEvent.NewTree event) {
		 
		 // Each new tree replaces the transformer, and the latest instructions are merged again
		 // against it.
		 this.transformer = getCommunityInstructionTransformer(event.getShipment());
		 transformAndMerge();
	 }

    CommunityInstructionTransformer getCommunityInstructionTransformer(Tree shipment) {
        return new CommunityInstructionTransformer(shipment);
    }
	

	/**
	 * Community event received should be asynchronously transformed into a
	 * set of community informations
	 * 
	 * @param newCommunityEvent
	 */
	 public void onEventBackgroundThread(
	            BusEvent.NewCommunity newCommunityEvent) {
		 
		 Log.d("TECH", "community received");
		 // Copied so that later changes to the event's list do not reach tasks already queued.
		 this.rawCommunityInstructions = new ArrayList<CommunityInstruction>(newCommunityEvent.getShipment().getCommunityEvents().getListCommunityInstructions());
		 transformAndMerge();
	 }

    /*
     * Called to transform and merge new Instruction, with previous one.
     * Do nothing if either previous instruction or transformer isn't instanciated.
     */
    private synchronized void transformAndMerge() {
        // Both a tree and a community event must have arrived; whichever comes second triggers the
        // first run.
        if (transformer != null && rawCommunityInstructions != null){
            updateExecutor.execute(getTransformAndMergeTask(transformer, rawCommunityInstructions, currentMapping));
        }
    }

    /*
     * Create the TransformAndMergeTask that will be executed on other Thread.
     * Use getter to be tested. (could have been instantiated directly but that would be harder to test it.
     */
    TransformAndMergeTask getTransformAndMergeTask(CommunityInstructionTransformer transformer,
                                                   List<CommunityInstruction> rawInstructions,
                                                   List<CommunityInformationWithBranches> currentMapping) {
        return new TransformAndMergeTask(new CommunityInstructionMerger(), transformer, rawInstructions, currentMapping, this);
    }

    /*
     * Called when the traveled distance is updated by the location provider.
     * Execute the qualification on the update executor thread.
     */
	public synchronized void onEventBackgroundThread(
			BusEvent.NewTreePosition newTreePositionEvent) {

    double distanceTraveled = newTreePositionEvent.getShipment().getDistanceTraveled();

    if (distanceTraveled > 0){
        // The task receives the mapping as it stands at submission; a later swap does not affect
        // it.
        updateExecutor.execute(getQualificationTask(currentMapping, distanceTraveled, currentUserName));
    }
	}

    /**
     * Create the QualificationTask that will be executed in  other thread.
     * NB: package-private for sake of testing.
     */
    QualificationTask getQualificationTask(List<CommunityInformationWithBranches> currentMapping,
                                           double distanceTraveled,
                                           String username) {
        return new QualificationTask(new CommunityQualifier(), currentMapping, distanceTraveled, username, this);
    }

    public void createExecutor(){
        // Any earlier executor is shut down first, so at most one is live. Queued tasks from it
        // are dropped.
        destroyExecutor();
        updateExecutor = Executors.newSingleThreadExecutor();
    }

    public void destroyExecutor(){
        if (updateExecutor != null){
            // The field keeps the shut-down executor, so createExecutor must be called again
            // before further events.
            updateExecutor.shutdownNow();
        }
    }

    @Override
    public synchronized void onUpdateCompleted(List<CommunityInformationWithBranches> newMapping, boolean currentMappingChanged) {

        // An unchanged result neither replaces the mapping nor is posted again.
        if (currentMappingChanged){
            // Volatile, so the bus threads see the new list.
            currentMapping = newMapping;
            post(currentMapping);
        }
    }

    @Override
    public BusEvent createEventToPost(List<CommunityInformationWithBranches> objectToPost) {
        return new BusEvent.NewCommunityInformations(objectToPost);
    }

    public List<CommunityInformationWithBranches> getCurrentMapping() {return currentMapping;}
}
