package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductMiscellaneous.
 */
public interface IPDContractProductMiscellaneous extends IPersistenceDelegate<ContractProductMiscellaneous> {
}
