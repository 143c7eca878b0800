/*
 * Declares persistence for plant processes, listing the processes of a cluster and setting an
 * application server's in-progress processes to failed, with an int result.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDPlantProcess extends IPersistenceDelegate<PlantProcess> {

	List<PlantProcess> getProcessesOfCluster(long appServerClusterId) throws ServerArchipelException;

	int setToFailedProcessesInProgress(long applicationServerId) throws ServerArchipelException;
}
