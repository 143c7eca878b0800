/*
 * Declares persistence for application server clusters, with a read of a server's cluster shutdown
 * time and a claim on the cluster's master role.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

public interface IPDAppServerCluster extends IPersistenceDelegate<AppServerCluster> {

	Timestamp getClusterShutDownTimeForServer(long applicationServerId) throws ServerArchipelException;

	/**
	 * Takes the previous master's ID beside the claimant's and reports the claim's outcome as a
	 * boolean.
	 */
	boolean claimMaster(long appServerClusterId, long applicationServerId, long previousMasterApplicationServerId) throws ServerArchipelException;
}
