package obvatia.loadbalancer;

import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.loadbalancer.IServerLoadBalancer;

import java.util.Map;

/**
 * The load balancer of the master of a cluster: it polls the slaves for their heartbeats, spreads
 * the scheduled processes over the cluster and restarts the processes that stop showing progress.
 */
public interface IMasterAppServer extends ILoadBalancerSlave {

	void log(Throwable th);

	void log(String message);

	void debug(String message);

	/**
	 * Null when the server cannot be reached or the call fails.
	 */
	IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat, AppServerClusterContent appServerClusterContent);

	/**
	 * A null heartbeat removes the server's last one.
	 */
	void updateHeartBeat(long applicationServerId, IHeartBeat heartBeat);

	IHeartBeat getLatestHeartBeat(long applicationServerId);

	/**
	 * The map itself, not a copy.
	 */
	Map<FailOverProcess, LoadBalancerTimestampObject> getRunningProcesses();

	/**
	 * Starts the entry at MonitorSlaveForProcessExecution.MIN_TIMESTAMP and not marked to be
	 * killed.
	 */
	void addProcessForMonitoring(FailOverProcess failOverProcess);

	void addProcessForMonitoring(FailOverProcess failOverProcess, LoadBalancerTimestampObject timestampObject);

	IServerLoadBalancer getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(IApplicationServer applicationServer);
}
