package obvatia.dal.contract;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for ContractPurchaseOrder.
 */
public interface IPDContractPurchaseOrder extends IPersistenceDelegate<ContractPurchaseOrder> {
	/**
	 * All purchase orders of the contract with the end date, which is given as a long.
	 */
	ArrayList<ContractPurchaseOrder> getAllCPOForContractIDAndEndDate(long contractID, long endDateLong) throws ServerArchipelException;

	/**
	 * The purchase orders that invoices of the customers, for the total invoiced value, can be
	 * moved to from the existing one.
	 */
	ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(List<Long> customerIDs, long existingCpoId, double totalInvoicedValue) throws ServerArchipelException;

	/**
	 * The purchase orders linked to the invoice.
	 */
	ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoice(long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * Updates the new purchase order of a settled invoice by the invoiced amount.
	 */
	void updateChangePOSettledInvoice(long newPOID, double invoicedAmount) throws ServerArchipelException;

	/**
	 * The purchase orders that a new invoice of the customer on the date, of the net amount, may be assigned to.
	 */
	ArrayList<DTOContractPONumber> getAllCPOsAvailableToBeAssignedToInvoice(long customerID, Date invoiceDate, long invoiceHeaderID, double invoiceNetAmount) throws ServerArchipelException;

	/**
	 * The purchase orders that an invoice linked to the purchase order, of the invoiced value, may be moved to.
	 */
	ArrayList<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, long contractPurchaseOrderID, double invoicedValue) throws ServerArchipelException;

	/**
	 * The invoice line types that the purchase order covers (empty: all).
	 */
	List<InvoiceLineType> getAllCPOInvoiceLineTypes(long contractPurchaseOrderID) throws ServerArchipelException;

	/**
	 * Number and name of the delivery customer of the invoice for the purchase order.
	 */
	DTOCode getDelCustomerBasicInfoBasedOnIH(long invoiceHeaderID, long contractPurchaseOrderID) throws ServerArchipelException;
}
