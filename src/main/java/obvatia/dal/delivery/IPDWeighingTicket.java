package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.util.SendReportsFromServer;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for WeighingTicket.
 */
public interface IPDWeighingTicket extends IPersistenceDelegate<WeighingTicket> {
	/**
	 * Raw ArrayList results and customerActivities, so the compiler checks no element types.
	 */
	ArrayList getNotInvoicedTickets(long customerID, long statusID, boolean soil, long invoiceBUID, Date startDate, Date endDate, boolean tgForecastGen, ArrayList customerActivities) throws ServerArchipelException;

	/**
	 * Takes a single date and an int origin instead of a period.
	 */
	ArrayList getOldNotInvoicedTickets(long customerID, long statusID, boolean soil, long invoiceBUID, Date date, int origin) throws ServerArchipelException;

	/** The plant's weighing tickets that are not archived yet, with their business units and customer, for the PDF archive. */
	ArrayList<WeighingTicket> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException;

	/** The customer's tickets of the process business unit whose delivery note is not printed yet (status code below 30). */
	ArrayList getOutstandingTickets(long customerID, long processBUID) throws ServerArchipelException;

	/** The customer's printed tickets (status code 30) of the invoice business unit with a line that no invoice holds yet. */
	ArrayList getOutstandingNotInvoicedTickets(long customerID, long invoiceBUID) throws ServerArchipelException;
}
