package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductImageCare;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for ContractProductImageCare.
 */
public interface IPDContractProductImageCare extends IPersistenceDelegate<ContractProductImageCare> {
}
