/*
 * Extends the MatCarryUnitContents persistence contract with reads and updates keyed by mat carry
 * unit, container, mat or unique item ID. One further lookup takes an ID code and a route control
 * bulk pack stop. Reads return entities, a Container, a UniqueItem or transfer objects from
 * several DTO packages, and the updates return nothing. Two distinct types are both named
 * MatCarryUnitContentDTO, so the second one is written fully qualified.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.MatCarryUnitContents;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.msl.reponse.MslMatCarryUnitContentsResponseDTO;
import obvatia.dto.pal.MatCarryUnitContentDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for MatCarryUnitContents.
 */
public interface IPDMatCarryUnitContents extends IPersistenceDelegate<MatCarryUnitContents> {
	MatCarryUnitContents getMatCarryUnitContentsForUniqueItemID(long uniqueItemID) throws ServerArchipelException;

	void removeAllMatsFromCarryUnit(long matCarryUnitID) throws ServerArchipelException;

	List<MatCarryUnitContentDTO> getAllConentsForMatCarryUnitID(long containerID) throws ServerArchipelException;

	void removeMatFromMatCarryUnit(long matCarryUnitID, long matID) throws ServerArchipelException;

	void assignUniqueItemToAnotherMatCarryUnit(long matCarryUnitID, long matID) throws ServerArchipelException;

	/**
	 * Takes two mat carry unit IDs and answers with a single boolean covering both.
	 */
	boolean areBothContainersEmpty(long matCarryUnitAID, long matCarryUnitBID) throws ServerArchipelException;

	/**
	 * The parameter order is source first, then destination.
	 */
	void mergeMatCarryUnitContents(long matCarryUnitSourceID, long matCarryUnitDestinationID) throws ServerArchipelException;

	boolean existsContentsForMatCarryUnit(long matCarryUnitID) throws ServerArchipelException;

	Container getMatCarryUnitForUniqueItemID(long uniqueItemID) throws ServerArchipelException;

	/**
	 * Returns the obvatia.dto.ra type. getAllConentsForMatCarryUnitID returns the imported
	 * obvatia.dto.pal type with the same simple name.
	 */
	List<obvatia.dto.ra.MatCarryUnitContentDTO> getMatCarryUnitContentForContainer(long containerID) throws ServerArchipelException;

	MslMatCarryUnitContentsResponseDTO getMslMatCarryUnitContents(long containerID) throws ServerArchipelException;

	boolean existsMatCarryUnitContentsForUniqueItemID(long uniqueItemID) throws ServerArchipelException;

	UniqueItem getUniqueItemForBPALine(String idCode, long routeControlBulkPackStopID) throws ServerArchipelException;

	List<MatCarryUnitContents> getMatCarryUnitContentsForContainer(long containerID) throws ServerArchipelException;

	/**
	 * Identifies the mat by its String ID code instead of the long matID that
	 * removeMatFromMatCarryUnit takes.
	 */
	void removeMatFromMatCarryUnitByIDCode(long matCarryUnitID, String matIDCode) throws ServerArchipelException;

	List<UniqueItem> getAllUniqueItemsLinked(long containerID) throws ServerArchipelException;

	void removeMatFromExistingMatCarryUnit(long uniqueItemID) throws ServerArchipelException;
}
