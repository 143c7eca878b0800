/*
 * Extends the generic Process persistence contract with one lookup: the processes reachable from
 * the current session user's plants.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Process;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDProcess extends IPersistenceDelegate<Process>
{
	public List<Process> getProcessListAllowedForCurrentUserPlant() throws ServerArchipelException;
}
