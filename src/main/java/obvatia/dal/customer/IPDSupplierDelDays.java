/*
 * Extends the child delegate (IPDPOChild) for SupplierDelDays with load and create methods keyed
 * by supplier.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SupplierDelDays;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for SupplierDelDays.
 */
public interface IPDSupplierDelDays extends IPDPOChild<SupplierDelDays> {
	/**
	 * Returns a raw ArrayList, so callers cast the elements.
	 */
	ArrayList loadAllForSupplier(long supplierID) throws ServerArchipelException;

	void createDefaultSupplierDelDays(long supplierID) throws ServerArchipelException;
}
