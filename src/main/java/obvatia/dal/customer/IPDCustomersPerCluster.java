/*
 * Persistence contract for customer cluster memberships, with a batch store for one customer that
 * also takes a raw list named for deletion.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomersPerCluster;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for CustomersPerCluster.
 */
public interface IPDCustomersPerCluster extends IPersistenceDelegate<CustomersPerCluster> {
	void storeAll(long customerID, ArrayList customerPerClusterDelete) throws ServerArchipelException;
}
