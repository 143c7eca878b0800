/*
 * Declares the persistence lookups for CleanroomPackInstrCat beyond the generic delegate:
 * customers using a category in the current business unit, whether any category exists, and a
 * batch's packing instructions for a scanned product.
 */
package obvatia.dal.cleanroom;

import obvatia.bl.cleanroom.CleanroomPackInstrCat;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOCleanroomBatchPackingInstructions;
import obvatia.dto.ors.DTOCleanroomPackInstructionsInUse;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for CleanroomPackInstrCat.
 */
public interface IPDCleanroomPackInstrCat extends IPersistenceDelegate<CleanroomPackInstrCat> {
	/**
	 * With showOnlyActive the caller asks for active entries only; failures surface as
	 * ServerArchipelException.
	 */
	List<DTOCleanroomPackInstructionsInUse> getCustomersForCleanroomPackInstructionsInUseCurrentBU(long cleanroomPackInstructionsCategoryID,
			boolean showOnlyActive) throws ServerArchipelException;

	boolean isAnyCategoryDefined() throws ServerArchipelException;

	List<DTOCleanroomBatchPackingInstructions> getPackingInstructions(long batchID, long scannedProductID) throws ServerArchipelException;
}
