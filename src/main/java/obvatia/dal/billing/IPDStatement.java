package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.sql.Date;

/**
 * The statement headers: invoice headers of document type 2 (StatementGenerator).
 */
public interface IPDStatement extends IABSInjectable {

	/** Creates the statement's header with the next statement number (when it has none) and returns its ID. */
	long create(InvoiceHeader statement) throws ServerArchipelException;

	/**
	 * The number of the customer's statement of the cut off date (with a positive delToCustomerID: of that delivery
	 * customer), 0 when there is none.
	 */
	long getDelToCustomerExistingStatement(long customerID, long delToCustomerID, Date cutOffDate) throws ServerArchipelException;

	/** The lowest route number of the customer's route stops, 0 when it has none. */
	int getRouteNumberForCustomer(long customerID) throws ServerArchipelException;
}
