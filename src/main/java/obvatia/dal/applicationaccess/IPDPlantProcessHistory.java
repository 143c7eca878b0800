/*
 * Declares persistence for plant process run history, with a setter for a run's end timestamp and
 * a fetch of a process's last run.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PlantProcessHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDPlantProcessHistory extends IPersistenceDelegate<PlantProcessHistory> {

	void updatePlantProcessHistoryEndTimestamp(long plantProcessHistoryId) throws ServerArchipelException;

	PlantProcessHistory getLastRunPlantProcess(long plantProcessId) throws ServerArchipelException;
}
