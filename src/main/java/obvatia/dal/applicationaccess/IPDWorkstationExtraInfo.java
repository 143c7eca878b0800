/*
 * Persistence contract for workstation extra info, plus the code of a plant's workstation for
 * simulating an inscan, for garments or not.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WorkstationExtraInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDWorkstationExtraInfo extends IPersistenceDelegate<WorkstationExtraInfo> {

	String getWorkstationCodeForSimulateInscanForPlant(long plantId, boolean forGarments) throws ServerArchipelException;
}
