package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.UniqueResidentialItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the residential items (UNIQUERESIDENTIALITEM).
 */
public interface IPDUniqueResidentialItem extends IPersistenceDelegate<UniqueResidentialItem> {

	/** The ID of the residential item with the ID code (primary, or secondary when asked), -1 when there is none. */
	long getUniqueResidentialItemID(String idCode, boolean secondaryID) throws ServerArchipelException;

	/** The code of the business unit of the residential item. */
	String getBusinessUnit(long uniqueResidentialItemID) throws ServerArchipelException;

	/** The primary ID code of the residential item, or its secondary one when asked. */
	String getPrimaryOrSecondaryID(long uniqueResidentialItemID, boolean secondaryID) throws ServerArchipelException;

	/** The client delivery note of the residential item's last in scan, null when there is none. */
	ClientDeliveryNote getLastInScanDeliveryNote(long uniqueResidentialItemID) throws ServerArchipelException;
}
