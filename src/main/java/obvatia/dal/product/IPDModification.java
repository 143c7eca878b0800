/*
 * Adds to the generic Modification delegate a pass over a list of modifications that returns a
 * list of the same type, repair types for a list, an active check by ID, and a ModificationDTO
 * list for RA.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import java.util.List;
import obvatia.bl.product.Modification;
import obvatia.bl.scan.RepairType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.ModificationDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Modification objects.
 */
public interface IPDModification extends IPersistenceDelegate<Modification> {

	ArrayList<Modification> getModificationFlag(ArrayList<Modification> modifications) throws ServerArchipelException;

	/**
	 * Takes a raw List, so the compiler does not check its element type.
	 */
	List<RepairType> getModificationRepair(List modifications, boolean cog) throws ServerArchipelException;

	boolean isModificationActive(long id) throws ServerArchipelException;

	List<ModificationDTO> getAllModificatiosForRA() throws ServerArchipelException;
}
