/*
 * Declares the communication method persistence contract: the base operations, a method code per
 * customer for printing order forms, and the method used for one-off ordering.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CommunicationMethod;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CommunicationMethod.
 */
public interface IPDCommunicationMethod extends IPersistenceDelegate<CommunicationMethod> {
	String getCommunicationMethodCodeForPrintingOrderForms(long customerID) throws ServerArchipelException;

	CommunicationMethod getCommunicationMethodForOneOffOrdering() throws ServerArchipelException;
}
