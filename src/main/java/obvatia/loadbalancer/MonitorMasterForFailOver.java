package obvatia.loadbalancer;

import obvatia.bl.Main;
import obvatia.bl.loadbalancer.LoadBalancerMgr;
import obvatia.bl.loadbalancer.ServerLoadBalancer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.util.AbsThreadFactory;

import java.sql.Timestamp;

/**
 * Loop of a slave that watches the master of its cluster. The master shows it is alive in two
 * ways: it polls the slave for its heartbeat, and it refreshes the timestamp of its failover
 * master record. When neither happened within MASTER_TIMEOUT_MILLIS, or the cluster has no master,
 * the slave restarts its load balancer as a candidate master (ServerLoadBalancer.
 * reStartLoadBalancerService(false)), which takes over only if the database still names the master
 * that this slave saw.
 */
public class MonitorMasterForFailOver implements Runnable {

	static final long CHECK_INTERVAL_MILLIS = 30000L;
	/**
	 * Three check intervals: a silent master is noticed between 90 and about 120 s after its last
	 * sign.
	 */
	static final long MASTER_TIMEOUT_MILLIS = 90000L;

	private final LoadBalancerSlave slave;
	/**
	 * Start of this monitor, for the grace period in isMasterAlive.
	 */
	private final long startedMillis = System.currentTimeMillis();
	private volatile boolean shouldStop;

	public MonitorMasterForFailOver(LoadBalancerSlave slave) {
		this.slave = slave;
	}

	@Override
	public void run() {
		while (!shouldStop) {
			// Waits first, so no check runs right at start.
			waitForNextCheck();
			if (shouldStop) {
				break;
			}
			try {
				if (!isMasterAlive(readMasterAccessTimestamp(), slave.getLastSlaveAccessedTime(), System.currentTimeMillis())) {
					slave.log("Master of cluster " + slave.getAppServerClusterId() + " not alive, trying to become master");
					// Ends this loop before the restart, so the restart is asked for only once.
					shouldStop = true;
					// The restart stops this slave and joins this thread, so it runs in a thread of its own.
					new AbsThreadFactory("LoadBalancer-Slave-FailOver").newThread(
							() -> Main.getBean(ServerLoadBalancer.class).reStartLoadBalancerService(false)).start();
				}
			} catch (Exception ex) {
				// A failed read is logged and tried again next interval; it does not count as a
				// dead master.
				slave.log(ex);
			}
		}
	}

	private Timestamp readMasterAccessTimestamp() throws Exception {
		ServerSessionMgr.startNestedSession(Main.getBean(ServerSessionMgr.class).getServerSession());
		try {
			return Main.getBean(LoadBalancerMgr.class).callInTransaction(service -> service.getMasterAccessTimestamp(slave.getAppServerClusterId()));
		} finally {
			ServerSessionMgr.endNestedSession();
		}
	}

	/**
	 * The master counts as alive while its record or its last poll of this slave is recent; a
	 * slave that has just started gives the master one timeout to show up.
	 */
	boolean isMasterAlive(Timestamp masterAccessTimestamp, Timestamp lastSlaveAccessedTime, long nowMillis) {
		// Either sign is enough; example: a record 100 s old but a last poll 20 s ago counts as
		// alive. A null timestamp counts as no sign.
		if (masterAccessTimestamp != null && nowMillis - masterAccessTimestamp.getTime() < MASTER_TIMEOUT_MILLIS) {
			return true;
		}
		if (lastSlaveAccessedTime != null && nowMillis - lastSlaveAccessedTime.getTime() < MASTER_TIMEOUT_MILLIS) {
			return true;
		}
		// With no sign at all, the master counts as alive only during the first 90 s of this
		// monitor.
		return nowMillis - startedMillis < MASTER_TIMEOUT_MILLIS;
	}

	private synchronized void waitForNextCheck() {
		try {
			// Checked under the lock that stop takes, so a stop just before the wait is not
			// missed.
			if (!shouldStop) {
				wait(CHECK_INTERVAL_MILLIS);
			}
		} catch (InterruptedException e) {
			shouldStop = true;
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void stop() {
		shouldStop = true;
		notifyAll();
	}
}
