/*
 * Declares the cluster persistence contract: the base operations, a plant's clusters as a raw
 * list, and a financial-year start for a customer and freqID.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Cluster;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for Cluster.
 */
public interface IPDCluster extends IPersistenceDelegate<Cluster> {
	ArrayList getClustersForPlant(long plantID) throws ServerArchipelException;

	int getClusterFinancialYearStart(long custID, long freqID) throws ServerArchipelException;
}
