package com.garvetor.android.navigation.core.service.flow;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.receiver.network.ConnectivityKeeper;
import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.downloader.IDownloader;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.builder.SnapshotBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base service flow
 *
 * @param <D> Downloader type
 * @param <S> Service type
 */
public abstract class BaseServiceFlow<D extends IDownloader, S extends BaseService<D>>
        extends FlowFactory.Flow {

    /**
     * Weak, so the flow does not keep the service alive. Once the service is collected,
     * processWork returns a null state.
     */
    WeakReference<S> serviceWeakReference;
    protected D downloader;
    protected SnapshotBuilder snapshotBuilder;
    protected BaseServiceFlowState lastState;
    protected ConnectivityKeeper connectivityKeeper;
    protected RecalculationHandler recalculationHandler;

    /**
     * Constructor
     *
     * @param service base service
     */
    public BaseServiceFlow(S service) {
        // The service creates each collaborator once here. resetState rebuilds only the snapshot
        // builder and recalculation handler; the downloader and connectivity keeper stay for the
        // flow's lifetime.
        this.serviceWeakReference = new WeakReference<>(service);
        this.recalculationHandler = service.createRecalculationHandler();
        this.downloader = service.createDownloader();
        this.snapshotBuilder = service.createSnapshotBuilder();
        this.connectivityKeeper = service.getConnectivityKeeper();
    }

    @Override
    public FlowFactory.FlowState processWork() {
        // The no-argument entry point starts with no previous tree or position.
        return processWork(null, null);
    }

    /**
     * Process the work on full steps of the flow
     *
     * @return The flow state, containing steps processed and information passed down the steps
     */
    public BaseServiceFlowState processWork(Tree currentTree, TreePosition currentTreePosition) {
        BaseService<?> baseService = serviceWeakReference.get();
        BaseServiceFlowState currentState = null;

        if (baseService != null) {
            // The cast holds because the reference was built from an S. createState runs before
            // lastState is replaced, so subclasses see the previous run's state.
            currentState = createState((S) baseService, currentTree, currentTreePosition);
            processSteps(getFirstStep(), currentState);
        }

        // Overwritten even with null when the service is gone, so getLastState always reflects the
        // latest call.
        lastState = currentState;
        return currentState;
    }

    /**
     * Returns the first step of the serviceFlow.
     *
     * @return first step
     */
    public abstract FlowFactory.Step getFirstStep();

    /**
     * Reset internal state before launching a new recalculation
     */
    public void resetState() {
        // Clearing first means the next run's createState gets no previous state.
        lastState = null;
        S baseService = serviceWeakReference.get();
        if (baseService != null) {
            snapshotBuilder = baseService.createSnapshotBuilder();
            recalculationHandler = baseService.createRecalculationHandler();
        }
    }

    /**
     * Destroy the downloader
     */
    public void destroy() {
        downloader.destroy();
    }

    /**
     * Return the last processed state
     *
     * @return the state
     */
    public BaseServiceFlowState getLastState() {
        return lastState;
    }

    /**
     * Create and return the next steps to link for a basic calculation
     *
     * @param positiveStep step which will be chosen if {@link FlowFactory.Step#processStep(FlowFactory.FlowState)} returns TRUE
     * @param negativeStep step which will be chosen if {@link FlowFactory.Step#processStep(FlowFactory.FlowState)} returns FALSE
     * @return Map containing next steps
     */
    protected Map<Boolean, FlowFactory.Step> createNextStepsWithTrueAndFalseStep(FlowFactory.Step positiveStep,
                                                                                 FlowFactory.Step negativeStep) {
        // processStep may return null, which matches neither key here, so the loop stops.
        Map<Boolean, FlowFactory.Step> nextSteps = new HashMap<>();
        nextSteps.put(false, negativeStep);
        nextSteps.put(true, positiveStep);
        return nextSteps;
    }

    /*
    *
    * Abstract Method
    *
    * */

    /**
     * Create a specific with the current state and service
     *
     * @param service         The service which will be processed
     * @param lastTree        the previous tree
     * @param lastTreePostion the previous tree postion
     * @return the new state
     */
    protected abstract BaseServiceFlowState createState(S service, Tree lastTree,
                                                        TreePosition lastTreePostion);

}
