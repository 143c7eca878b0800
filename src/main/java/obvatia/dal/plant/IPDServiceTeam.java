package obvatia.dal.plant;

import obvatia.bl.plant.ServiceTeam;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the service teams of a plant (SERVICETEAM).
 */
public interface IPDServiceTeam extends IPersistenceDelegate<ServiceTeam> {

	/**
	 * One team of the plant, even when the plant has several.
	 */
	ServiceTeam getFirstTeamForPlant(long plantID) throws ServerArchipelException;
}
