/*
 * Declares the writes that keep service event charges in step with billing. Charges can be removed
 * for a rental quantity adjustment or for restored delivery variations, or marked invoiced from
 * invoice DTOs. They can also be reset for a list of invoice headers, and updated or removed after
 * test and old final invoices are cleaned up. It is a top-level delegate, not a child one like the
 * price contracts.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.serviceevent.ServiceEventCharge;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for ServiceEventCharge.
 */
public interface IPDServiceEventCharge extends IPersistenceDelegate<ServiceEventCharge> {
	void deleteServiceEventChargeForRQA(long rentalQtyAdjustmetID) throws ServerArchipelException;

	boolean existsServiceEventChargeWithStatusChargedForRQA(long rentalQtyAdjustmetID) throws ServerArchipelException;

	void setServiceEventChargeToInvoiced(List<SECRentalQtyAdjustmentForInvoiceDTO> secRQAForInvoiceList) throws ServerArchipelException;

	void resetServiceEventCharges(List<InvoiceHeader> invoiceHeaderList) throws ServerArchipelException;

	void deleteServiceEventChargeWhenRestoreDeliveryVariations(long deliveryVariationsID) throws ServerArchipelException;

	void updateServiceEventChargesAfterCleanUpTestInvoices() throws ServerArchipelException;

	void deleteServiceEventChargeAfterCleanUpOldFinalInvoices() throws ServerArchipelException;
}
