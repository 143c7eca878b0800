/*
 * Extends IPDPOChild for MatSortPosition instead of IPersistenceDelegate. It adds a list of
 * CleanMatSortPositionDTO and three single-position lookups: by container ID, by scanned ID code
 * and by position ID.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.MatSortPosition;
import obvatia.dal.IPDPOChild;
import obvatia.dto.pal.response.CleanMatSortPositionDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for MatSortPosition.
 */
public interface IPDMatSortPosition extends IPDPOChild<MatSortPosition> {
	List<CleanMatSortPositionDTO> getAllMatSortPositions() throws ServerArchipelException;

	MatSortPosition getMatSortPositionForContainerID(long containerID) throws ServerArchipelException;

	/**
	 * Takes a String code, unlike the two lookups keyed by long.
	 */
	MatSortPosition getMatSortPositionByIDCode(String scannedIDCode) throws ServerArchipelException;

	MatSortPosition getMatSortPositionByID(long matSortPositionID) throws ServerArchipelException;
}
