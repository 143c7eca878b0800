package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductOrderDelivery.
 */
public interface IPDContractProductOrderDelivery extends IPersistenceDelegate<ContractProductOrderDelivery> {
}
