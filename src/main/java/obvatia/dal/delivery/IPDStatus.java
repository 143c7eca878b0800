package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.StatusDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Persistence contract for Status.
 */
public interface IPDStatus extends IPersistenceDelegate<Status> {

	/**
	 * Loads the status by its status type and code, which the object holds.
	 */
	void loadByUniqueIndex(PersistentObject po) throws ServerArchipelException;

	/**
	 * Status IDs by code, by status type.
	 */
	ConcurrentMap<String, ConcurrentMap<String, Long>> getInnitialCollection() throws ServerArchipelException;

	/**
	 * The IDs of the statuses whose code is not among the codes of the criteria.
	 */
	ArrayList<Long> getAllStatusesNotIncluded(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes the whole Plant object, not a plant ID.
	 */
	List<StatusDTO> retrieveStatusListForRA(Plant plant) throws ServerArchipelException;
}
