package com.garvetor.android.navigation.core.community.task;

import com.garvetor.android.navigation.core.community.CommunityInstructionMerger;
import com.garvetor.android.navigation.core.community.CommunityInstructionTransformer;
import com.garvetor.android.navigation.core.community.CommunityUpdateListener;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.List;

/**
 * This task is to be run on a different thread than the UI
 * it only transforms and then merges the new instructions with the old ones
 * (they are supposed to be already transformed and the half built)
 * 
 * !!!! no qualification is done here is done after to spare qualification on instructions that were already there before
 * and that were qualified in the previous set of instructions
 *
 */
public class TransformAndMergeTask implements Runnable {
    private CommunityInstructionTransformer transformer;
    private CommunityInstructionMerger merger;

    /**
     * May be null. The transformer then yields an empty list before the merge.
     */
    private List<CommunityInstruction> rawInstructions;
    /**
     * Stored by reference and handed to the merger as the previous state.
     */
    private List<CommunityInformationWithBranches> currentMapping;

    private final CommunityUpdateListener listener;


    public TransformAndMergeTask(CommunityInstructionMerger merger, CommunityInstructionTransformer transformer, List<CommunityInstruction> rawInstructions, List<CommunityInformationWithBranches> currentMapping, CommunityUpdateListener listener) {
        this.transformer = transformer;
        this.merger = merger;
        this.rawInstructions = rawInstructions;
        this.currentMapping = currentMapping;
        this.listener = listener;
    }


    /**
     * Only transforms and merges. Qualification is left to QualificationTask, so instructions
     * carried over keep their earlier state.
     */
    @Override
    public void run() {
        // Moves the current Thread into the background
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // execute transform and then merge the instructions
        List<CommunityInformationWithBranches> transformedInstructions = this.transformer.transform(rawInstructions);
        
        // execute merge and then call the listener if not null
        List<CommunityInformationWithBranches> newMapping = this.merger.merge(currentMapping, transformedInstructions);

        if (listener != null) {
            // Always reports a new list, even if the merge produced the same content, unlike
            // QualificationTask.
            listener.onUpdateCompleted(newMapping, true);
        }

    }
}
