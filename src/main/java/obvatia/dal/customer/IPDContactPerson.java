/*
 * Declares the contact person persistence contract: the base operations, single lookups by
 * customer, debtor, web user, or contact person number or name, and info collections for a
 * customer filtered by an int value. getInfoCollection is overloaded: the two-argument form
 * returns a raw ArrayList, while the four-argument form returns a typed List and adds active-only
 * and web-user flags.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ContactPerson;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ContactPerson.
 */
public interface IPDContactPerson extends IPersistenceDelegate<ContactPerson> {
	ContactPerson getContactPersonForPHSFibuExport(long delToCustomerID) throws ServerArchipelException;

	ArrayList getInfoCollection(long custID, int value) throws ServerArchipelException;

	List<ContactPerson> getInfoCollection(long custID, int value, boolean showActiveOnly, boolean loadWebUsers) throws ServerArchipelException;

	ContactPerson getInvoiceContactPerson(long debtorID) throws ServerArchipelException;

	ContactPerson getContactPersonForOneOffOrdering(long customerID) throws ServerArchipelException;

	ContactPerson getContactPersonForWebContact(long webUserID, long customerID) throws ServerArchipelException;

	ContactPerson getContactPersonForCPNumberOrCPNameAndCustomerNumber(long contactPersonNumber, String contactPersonName,
			boolean byNumber, long customerNumber) throws ServerArchipelException;
}
