/*
 * Runs work for one remote invocation on a single worker thread and, after each task ends, logs
 * whether it failed, removes that invocation from the shared map and asks the application server
 * to recheck its resumable-method executors.
 */
package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.proxy.DTOResumableMethod;
import obvatia.proxy.RemoteInvocation;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ABSMonitoredSingleThreadExecutor extends ThreadPoolExecutor {

    /**
     * Shared with the creator; this executor removes its own entry after each task.
     */
    private Map<RemoteInvocation, DTOResumableMethod> invocationsHashMap;

    private RemoteInvocation invocation;

    private static final Logger log = Logger.getLogger(ABSMonitoredSingleThreadExecutor.class);

    public ABSMonitoredSingleThreadExecutor(RemoteInvocation invocation,
                                            Map<RemoteInvocation, DTOResumableMethod> invocationsHashMap, ThreadFactory threadFactory) {
        // One fixed thread and an unbounded queue, so queued tasks run one at a time in submission
        // order.
        super(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        this.invocation = invocation;
        this.invocationsHashMap = invocationsHashMap;
    }

    @Override
    protected void afterExecute(
            Runnable r, Throwable t) {
        super.afterExecute(r, t);

        if (t != null) {
            log.error("Method " + invocation.getLocalMethod() + " from interface " +
                    invocation.getDeclaringInterface() + " threw excetion " + t);
        } else {
            log.debug("Method " + invocation.getLocalMethod() + " from interface " +
                    invocation.getDeclaringInterface() + " completed successfully!");
        }

        // Removal runs on failure and success alike, and before the server check, so that check no
        // longer sees this invocation.
        invocationsHashMap.remove(invocation);
        Main.getBean(AppServer.class).checkResumableMethodExecutorsState();
    }
}
