package obvatia.dal.contract;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ContractPurchaseOrder.
 */
public interface IPDContractPurchaseOrder extends IPersistenceDelegate<ContractPurchaseOrder> {
	ArrayList<ContractPurchaseOrder> getAllCPOForContractIDAndEndDate(long contractID, long endDateLong) throws ServerArchipelException;

	ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(List<Long> customerIDs, long existingCpoId, double totalInvoicedValue) throws ServerArchipelException;

	ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoice(long invoiceHeaderID) throws ServerArchipelException;

	void updateChangePOSettledInvoice(long newPOID, double invoicedAmount) throws ServerArchipelException;
}
