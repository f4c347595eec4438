/*
 * Runs one unit of tree-processing work off the main thread. It holds the service only through a
 * weak reference, so a queued task does not keep a discarded service in memory. When run, it
 * lowers the executing thread to background priority and, if the service has not been collected,
 * hands its tree and position to the flow's processWork.
 */
package com.garvetor.android.navigation.core.service.task;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.flow.BaseServiceFlow;

import java.lang.ref.WeakReference;

public class ProcessTask implements Runnable
{
    
    protected final BaseServiceFlow serviceFlow;

    protected final WeakReference<BaseService> serviceWeakReference;

    protected final Tree tree;

    protected final TreePosition position;

    public ProcessTask( final BaseServiceFlow pServiceFlow, final BaseService pBaseService, final Tree pTree,
            final TreePosition pPosition )
    {
        this.serviceFlow = pServiceFlow;
        // Only the service's liveness is ever checked; the service itself is not passed on to
        // processWork.
        serviceWeakReference = new WeakReference<BaseService>( pBaseService );
        tree = pTree;
        position = pPosition;

    }
    
    @Override
    public void run()
    {

        // This sets the priority of the calling thread, so a pooled thread keeps background
        // priority for any later tasks it runs.
        android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_BACKGROUND );
        if( isServiceAlive() )
        {
            serviceFlow.processWork( tree, position );
        }
    }

    /**
     * @return true si le service est encore vivant, false sinon
     */
    private boolean isServiceAlive()
    {
        return !( serviceWeakReference.get() == null );
    }

    public Tree getTree()
    {
        return tree;
    }

    public TreePosition getPosition()
    {
        return position;
    }

}
