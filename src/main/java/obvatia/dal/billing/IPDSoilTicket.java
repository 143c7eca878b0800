package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicket;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of soil tickets (with their lines) and the lookups of their printing and of a
 * customer's transfer.
 */
public interface IPDSoilTicket extends IPersistenceDelegate<SoilTicket> {

	/** The number of copies of the soil ticket to print: its soil bag tags. */
	int getNoOfCopiesToPrint(long soilTicketID) throws ServerArchipelException;

	/** The customer's soil tickets (SoilTicket) of the business unit that are not imported yet, by number. */
	ArrayList getOutstandingTickets(long customerID, long businessUnitID) throws ServerArchipelException;
}
