package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductPLPC.
 */
public interface IPDContractProductPLPC extends IPersistenceDelegate<ContractProductPLPC> {
}
