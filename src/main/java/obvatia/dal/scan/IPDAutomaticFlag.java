package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the automatic flags (AUTOMATICFLAG): which flag the server sets on its
 * own for each event.
 */
public interface IPDAutomaticFlag extends IPersistenceDelegate<AutomaticFlag> {

	/** Unlinks the flag from every automatic flag that sets it. */
	void unlinkFlag_idFromAutomaticFlags(long flagId) throws ServerArchipelException;

	/** The ID of the flag linked to the automatic flag. */
	long getFlagID_LinkedToAutomaticFlag(long automatFlagID) throws ServerArchipelException;

	/** Whether items carry the flag. */
	boolean existsItemsLinkedToFlag(long flagID) throws ServerArchipelException;

	/** The automatic flag that sets the flag. */
	PersistentObject getAutomaticFlagForFlagID(long flagID) throws ServerArchipelException;

	/** Whether the automatic flag's flag is selectable in the checkpoint scan of the business unit. */
	boolean hasAutoFlagForCheckpointScan(int automaticFlagID, long businessUnitID) throws ServerArchipelException;

	/** The ID of the flag linked to the event type's automatic flag, -1 when none. */
	long getFlagIDForEventType(int eventType) throws ServerArchipelException;

	/** Whether a flag is linked to the automatic flag for repairs asked on the web. */
	boolean existsAutoFlagForRepairWEB() throws ServerArchipelException;

	/** Whether the unique item carries the flag for repairs asked on the web. */
	boolean hasAutoFlagForRepairWEB(long uniqueID) throws ServerArchipelException;

	/** Sets the flag for repairs asked on the web on the unique item, with the remark. */
	void storeAutoFlagForRepairWEB(long uniqueID, String remark) throws ServerArchipelException;

	/** The IDs of the flags of the eight lost and found events. */
	long[] getLostItemFlags() throws ServerArchipelException;

	/** The ID of the residential flag linked to the automatic flag. */
	long getFlagIDLinkedToAutomaticFlagForResidential(long automatFlagID) throws ServerArchipelException;
}
