/*
 * Declares persistence for PrintQueueResidentialItem rows, adding one status update that takes the
 * item's ID rather than a loaded object.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDPrintQueueResidentialItem extends IPersistenceDelegate<PrintQueueResidentialItem> {

	/** Marks the label as printed. */
	void setPrintQueueToProcessed(long printQueueResidentialItemID) throws ServerArchipelException;
}
