package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientContactPerson;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the contact persons of the clients (CLIENTCONTACTPERSON).
 */
public interface IPDClientContactPerson extends IPersistenceDelegate<ClientContactPerson> {

	/** The client's contact person that invoices are sent to, null when there is none. */
	ClientContactPerson getInvoiceContactPerson(long clientID) throws ServerArchipelException;

	/** The client's contact person of the type (with -1: of any type), null when there is none. */
	ClientContactPerson getContactPersonForType(long clientID, int contactPersonType) throws ServerArchipelException;
}
