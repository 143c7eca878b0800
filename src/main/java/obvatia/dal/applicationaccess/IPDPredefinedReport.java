package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.PredefinedReport;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract of the predefined reports; beyond the basic operations it only finds
 * dialogs that lack a report.
 */
public interface IPDPredefinedReport extends IPersistenceDelegate<PredefinedReport> {

	/**
	 * The IDs of the dialogs with a grid (DIALOGONLY not 'Y') that have no predefined report of
	 * the report file name.
	 */
	List<Long> getGridDialogsWithoutReport(String rptFileName) throws ServerArchipelException;
}
