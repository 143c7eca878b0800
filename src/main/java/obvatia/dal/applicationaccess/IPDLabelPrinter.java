package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of LabelPrinter, with lookups per layout and workstation and by criteria.
 */
public interface IPDLabelPrinter extends IPersistenceDelegate<LabelPrinter> {

	/**
	 * The label printer of the workstation that prints labels of the layout's label type; null
	 * when the workstation has none.
	 */
	LabelPrinter getConfiguredLabelPrinter(long labelLayoutID, long workstationID) throws ServerArchipelException;

	/** Whether a label printer meets the criteria (e.g. "workstation" = the workstation's ID). */
	boolean isAnyLabelPrinterDefined(SelectionCriteria sc) throws ServerArchipelException;
}
