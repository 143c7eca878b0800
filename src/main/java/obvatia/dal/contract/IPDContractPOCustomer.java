/*
 * Declares ContractPOCustomer persistence beyond the generic delegate: removing and updating a
 * purchase order's customer lines by contract customer and end date, updating start and end dates
 * from a DTO, and lookups and removal by IDs.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ContractPOCustomer.
 */
public interface IPDContractPOCustomer extends IPersistenceDelegate<ContractPOCustomer> {
	/**
	 * This and the update below take the end date as a long value, not as a Date.
	 */
	void removeCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException;

	void updateCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException;

	void updateContractPOCustomerStartDateAndEndDate(long cpoID, DTOContractPurchaseOrderCustomer dtoContractPOCustomer) throws ServerArchipelException;

	/**
	 * The customer lines of the purchase order for the given customers.
	 */
	ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOsForGivenCustomers(long contractPurchaseOrderID, List<Long> customerIDs) throws ServerArchipelException;

	void removeContractPOCustomer(long contractPurchaseOrderID, long contractPOCustomerID) throws ServerArchipelException;
}
