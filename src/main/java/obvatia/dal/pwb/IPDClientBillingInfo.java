package obvatia.dal.pwb;

import obvatia.bl.pwb.Client;
import obvatia.bl.pwb.ClientBillingInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the billing information of the clients (CLIENTBILLINGINFO, keyed by
 * the client's ID).
 */
public interface IPDClientBillingInfo extends IPersistenceDelegate<ClientBillingInfo> {

	/** The clients with a debtor number to export to the bookkeeping system (with -1: all of them). */
	ArrayList getAllDebtorsForBookkeeppingSystem(long clientID) throws ServerArchipelException;

	/** The clients with a debtor number to export to the Fibu bookkeeping (with -1: all of them). */
	ArrayList getAllDebtorsForBookkeeppingFibu(long clientID) throws ServerArchipelException;

	/** Loads the client's billing information that the Fibu export needs into the client. */
	void loadDetailsForFibu(Client client) throws ServerArchipelException;
}
