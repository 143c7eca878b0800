package obvatia.dal.billing;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Date;

/**
 * The persistence of the customers' billing comments: one comment per customer and type (1 invoice, 2 statement),
 * keyed by the customer's ID and the type.
 */
public interface IPDCustomerBillingComment extends IPersistenceDelegate<CustomerBillingComment> {

	/** The customer's invoice comment (type 1) that runs today; null when there is none. */
	CustomerBillingComment loadInvoiceComment(long customerID) throws ServerArchipelException;

	/** The customer's comment of the type; null when there is none. */
	CustomerBillingComment loadComment(long customerID, int type) throws ServerArchipelException;

	/** The customer's comments of the type (-1: any) that run on the date (null: any date), by type. */
	ArrayList<CustomerBillingComment> loadCommentsOnDate(long customerID, int type, Date date) throws ServerArchipelException;
}
