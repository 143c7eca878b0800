package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.session.ServerSessionMgr;

import java.sql.Timestamp;

/**
 * Loop of the master that checks, at a fixed interval, that every monitored process still shows
 * progress, and kills and restarts the ones that do not (LoadBalancerService.
 * monitorSlaveForProcessExecution). Runs as the server session, each check in a transaction of its own.
 */
public class MonitorSlaveForProcessExecution implements Runnable, IStoppableThread {

	/** Access time of a process that was never seen: older than any real access. */
	public static final Timestamp MIN_TIMESTAMP = new Timestamp(0L);

	/** Longer than the interval at which the slaves refresh their failover processes. */
	static final long CHECK_INTERVAL_MILLIS = 60000L;

	private final IMasterAppServer loadBalancerMaster;
	private volatile boolean shouldStop;

	public MonitorSlaveForProcessExecution(IMasterAppServer loadBalancerMaster) {
		this.loadBalancerMaster = loadBalancerMaster;
	}

	@Override
	public void run() {
		// Checks right away at start, then every 60 s.
		while (!shouldStop) {
			try {
				ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getServerSession());
				try {
					Main.getBean(LoadBalancerMgr.class).runInTransaction(service -> service.monitorSlaveForProcessExecution(loadBalancerMaster, this));
				} finally {
					ServerSessionMgr.endNestedSession();
				}
			} catch (Exception ex) {
				// A failed check is logged and the loop goes on.
				loadBalancerMaster.log(ex);
			}
			sleep();
		}
	}

	private synchronized void sleep() {
		try {
			// Checked under the lock that stop takes, so a stop just before the wait returns at
			// once.
			if (!shouldStop) {
				wait(CHECK_INTERVAL_MILLIS);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the loop; the flag is restored for the thread.
			shouldStop = true;
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Ends the loop; a check under way finishes its current process first.
	 */
	public synchronized void stop() {
		shouldStop = true;
		notifyAll();
	}

	@Override
	public boolean isShouldStop() {
		return shouldStop;
	}
}
