package obvatia.loadbalancer;

import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The load balancer of an application server in a cluster: it answers the master's heartbeats
 * and runs the processes that the master hands it.
 */
public interface ILoadBalancerSlave {

	void initialize(long appServerClusterId);

	long getAppServerClusterId();

	long getActualApplicationServerId();

	void startService();

	/**
	 * LoadBalancerMaster returns only after its loops have ended, unless called from one of their
	 * threads.
	 */
	void stopService();

	void informMasterForRefresh(boolean plantProcessList, boolean slaveList);

	/**
	 * Answers a master's poll: the master's heartbeat comes in, this server's goes back.
	 */
	IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat);

	IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException;

	IHeartBeat killProcess(long plantProcessId);

	void killAllRunningProcesses();

	IApplicationServer getMasterInMyCluster();

	void removeProcessForMonitoring(FailOverProcess plantProcess);
}
