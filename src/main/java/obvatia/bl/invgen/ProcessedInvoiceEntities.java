package obvatia.bl.invgen;

import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * What the invoice line generators of a customer have charged, to be marked as invoiced with the
 * invoice: the service event charges of rental quantity adjustments, each with the line that
 * charges it, and the lines that are not charged in the period, each with its cost center.
 */
public class ProcessedInvoiceEntities {

	private final List<SECRentalQtyAdjustmentForInvoiceDTO> secRentalQuantityAdjustmentList = new ArrayList<SECRentalQtyAdjustmentForInvoiceDTO>();

	private final List<DTONotChargedPeriodicalInvoiceLine> processedNotChargedPeriodicalInvoiceLines = new ArrayList<DTONotChargedPeriodicalInvoiceLine>();

	public List<DTONotChargedPeriodicalInvoiceLine> getProcessedNotChargedPeriodicalInvoiceLines() {
		return processedNotChargedPeriodicalInvoiceLines;
	}

	public List<SECRentalQtyAdjustmentForInvoiceDTO> getSECRentalQuantityAdjustmentList() {
		return secRentalQuantityAdjustmentList;
	}
}
