package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Loop of every server in a cluster that refreshes, at a fixed interval, the failover record of
 * each process that runs on this server, so that the master sees the process is still served.
 * Prototype scope: ServerLoadBalancer starts a new one each time the load balancer starts again.
 */
@Service
@Scope("prototype")
public class UpdateFailoverProcesses implements Runnable, IStoppableThread {

	/**
	 * 20 s against the 60 s of MonitorSlaveForProcessExecution.CHECK_INTERVAL_MILLIS: each check
	 * sees about three refreshes of a live process.
	 */
	static final long UPDATE_INTERVAL_MILLIS = 20000L;

	/**
	 * Copy-on-write, as addService and removeService may change it from other threads while the
	 * loop reads it.
	 */
	private final List<IPlantProcess> executedProcesses = new CopyOnWriteArrayList<>();
	private volatile ILoadBalancerSlave loadBalancer;
	private volatile boolean shouldStop;

	private AppServerConfig appServerConfig;
	private ServerSessionMgr serverSessionMgr;

	@Override
	public void run() {
		while (!shouldStop) {
			// With no load balancer or no process the loop only waits; no session or transaction
			// is opened.
			if (loadBalancer != null && !executedProcesses.isEmpty()) {
				ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
				try {
					ApplicationServer currentApplicationServer = appServerConfig.getApplicationServer();
					Main.getBean(LoadBalancerMgr.class).runInTransaction(
							service -> service.updateExecutedFailoverProcesses(currentApplicationServer, this, new ArrayList<>(executedProcesses)));
				} catch (Exception ex) {
					// Only logged; the loop keeps refreshing.
					ExceptionHandlerServer.handleWithLogOnly(ex, "UpdateFailoverProcesses");
				} finally {
					ServerSessionMgr.endNestedSession();
				}
			}
			waitForNextUpdate();
		}
	}

	private synchronized void waitForNextUpdate() {
		try {
			// Checked under the lock that stopUpdate takes, so a stop just before the wait is not
			// missed.
			if (!shouldStop) {
				wait(UPDATE_INTERVAL_MILLIS);
			}
		} catch (InterruptedException e) {
			shouldStop = true;
			Thread.currentThread().interrupt();
		}
	}

	public void addService(IPlantProcess pp) {
		executedProcesses.add(pp);
	}

	public void removeService(IPlantProcess pp) {
		// Removes every entry with the same ID, so a process added twice goes at once.
		executedProcesses.removeIf(p -> p.getID() == pp.getID());
	}

	/**
	 * Null while the server has no load balancer; no record is refreshed then.
	 */
	public void setLoadBalancer(ILoadBalancerSlave loadBalancer) {
		this.loadBalancer = loadBalancer;
	}

	public synchronized void stopUpdate() {
		shouldStop = true;
		notifyAll();
	}

	@Override
	public boolean isShouldStop() {
		return shouldStop;
	}
}
