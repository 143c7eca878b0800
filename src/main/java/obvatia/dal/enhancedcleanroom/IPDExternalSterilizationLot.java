/*
 * Extends the generic persistence delegate for external sterilization lots with one extra
 * operation, a status update that takes a single long ID.
 */
package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.ExternalSterilizationLot;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ExternalSterilizationLot.
 */
public interface IPDExternalSterilizationLot extends IPersistenceDelegate<ExternalSterilizationLot> {
	void updateExternalSterilizationLotStatus(long externalSterilizationLotStatusID) throws ServerArchipelException;
}
