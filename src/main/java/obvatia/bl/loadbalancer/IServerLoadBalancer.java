package obvatia.bl.loadbalancer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Timestamp;

/**
 * What the master of a cluster calls on the other application servers of the cluster, through
 * their remote bridge.
 */
public interface IServerLoadBalancer {

	/**
	 * The server called answers the master's heartbeat with its own.
	 */
	IHeartBeat retrieveSlaveHeartBeat(IHeartBeat masterHeartBeat);

	IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException;

	/**
	 * Stops the plant process of this ID on the server called and answers with that server's
	 * heartbeat.
	 */
	IHeartBeat killProcess(long plantProcessId);
}
