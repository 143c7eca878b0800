package obvatia.dal.delivery;

import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for WeighingTicketLine.
 */
public interface IPDWeighingTicketLine extends IPDPOChild<WeighingTicketLine> {
	/**
	 * For each ticket, replaces its lines with the uninvoiced lines that may be invoiced (of the
	 * customer activities, when given).
	 */
	void fillLinesToInvoice(ArrayList weighingTickets, ArrayList customerActivities, ArrayList wcpc) throws ServerArchipelException;
}
