/*
 * Declares storage of rental quantity adjustments as child records, plus one read that gathers
 * them as invoice DTOs for a customer over an invoice start and end date and a line subtype.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.customer.serviceevent.SECRentalQtyAdjustment;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for SECRentalQtyAdjustment.
 */
public interface IPDSECRentalQtyAdjustment extends IPDPOChild<SECRentalQtyAdjustment> {
	List<SECRentalQtyAdjustmentForInvoiceDTO> getServiceEventChargeRQAForInvoice(long customerID, Date invoiceStartDate, Date invoiceEndDate, int invoiceLineSubType) throws ServerArchipelException;
}
