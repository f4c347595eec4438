package com.garvetor.android.navigation.core.community.task;

import com.garvetor.android.navigation.core.community.CommunityQualifier;
import com.garvetor.android.navigation.core.community.CommunityUpdateListener;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformationWithBranches;

import java.util.List;

/**
 * This task is to be run on a different thread than the UI
 * it only qualifies the community with the current username,
 * distance travelled
 */

public class QualificationTask implements Runnable {
    private CommunityQualifier qualifier;
    private List<CommunityInformationWithBranches> currentMapping;
    private double distanceTraveled;
    private String userName;

    /**
     * May be null, in which case the qualification result is discarded.
     */
    private final CommunityUpdateListener listener;


    public QualificationTask(CommunityQualifier qualifier, List<CommunityInformationWithBranches> currentMapping, double distanceTraveled, String userName, CommunityUpdateListener listener) {
        this.qualifier = qualifier;
        // Stored by reference. Its identity is compared against the qualifier's result in run.
        this.currentMapping = currentMapping;
        this.distanceTraveled = distanceTraveled;
        this.userName = userName;
        this.listener = listener;
    }


    @Override
    public void run() {
        // Moves the current Thread into the background
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // execute qualification - the same list is returned if nothing changed
        List<CommunityInformationWithBranches> newMapping = this.qualifier.qualify(currentMapping, distanceTraveled, userName);

        if (listener != null) {
            // Identity, not equals, is the change signal: the qualifier returns the very list it
            // received when nothing changed.
            listener.onUpdateCompleted(newMapping, newMapping != currentMapping);
        }

    }
}
