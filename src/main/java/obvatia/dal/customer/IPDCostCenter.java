package obvatia.dal.customer;

import obvatia.bl.customer.CostCenter;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for CostCenter.
 */
public interface IPDCostCenter extends IPersistenceDelegate<CostCenter> {
	ArrayList getHistoryCostCenter(long distPointLinkID, long custId) throws ServerArchipelException;
}
