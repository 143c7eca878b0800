package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for ContractsPerCustomer.
 */
public interface IPDContractsPerCustomer extends IPDPOChild<ContractsPerCustomer> {
}
