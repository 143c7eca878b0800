/*
 * Persistence contract for cost center groups as child objects, adding a listing per customer ID
 * and a removal that takes an invoice address ID and a customer ID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CostCenterGroup;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for CostCenterGroup.
 */
public interface IPDCostCenterGroup extends IPDPOChild<CostCenterGroup> {
	ArrayList<CostCenterGroup> getInfoCollection(long customerID) throws ServerArchipelException;

	void removeInvoiceAddressForCustomer(long invoiceAddressID, long customerID) throws ServerArchipelException;
}
