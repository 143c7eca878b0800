/*
 * Declares the persistence contract for ContainerBillPerCustomer beyond the generic
 * IPersistenceDelegate operations. It adds two lookups keyed by ids and java.sql.Date values, and
 * each reports failures as ServerArchipelException.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for ContainerBillPerCustomer.
 */
public interface IPDContainerBillPerCustomer extends IPersistenceDelegate<ContainerBillPerCustomer> {
	/**
	 * Yields only a bill id as a long, not the bill itself, and takes the container type as an id
	 * as well.
	 */
	long getActiveContainerBillPerCustomerIDForDistributionPoint(long distributionPointID, long containerType, Date deliveryDate) throws ServerArchipelException;

	List<ContainerBillPerCustomer> getActiveContainerBillPerCustomerListForInvoiceLineSubtype(long customerID, Date invoiceDate, int invoiceLineSubType) throws ServerArchipelException;
}
