package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for ContractPOCustomer.
 */
public interface IPDContractPOCustomer extends IPersistenceDelegate<ContractPOCustomer> {
	void removeCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException;

	void updateCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException;

	void updateContractPOCustomerStartDateAndEndDate(long cpoID, DTOContractPurchaseOrderCustomer dtoContractPOCustomer) throws ServerArchipelException;
}
