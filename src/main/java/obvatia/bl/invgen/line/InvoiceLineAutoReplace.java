/*
 * Builds the replacement invoice lines of one product list line from the customer generator's
 * delivery notes. doGenerateEULines finds each qualifying note's replacement price and passes its
 * matching note lines to updateReplaceAndAuto, which books replaced and automatically replaced
 * quantities into separate maps keyed by price. createReplaceAndAutoReplaceInvoiceLines then turns
 * each price's entries into one line per subtype. Callers that fill the maps themselves can call
 * the last two public methods directly, in that order.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The replacement lines of the delivery notes (invoice line type 7): the items that the notes
 * replaced (subtype 0) and replaced automatically (subtype 1) of a product list line, each at the
 * replacement price at the end of the delivery's week, one line per price.
 */
@Service
@Scope("prototype")
public class InvoiceLineAutoReplace extends AbstractInvoiceLineGenerator {

	/**
	 * The subtype given to lines of automatically replaced items; the replaced items' lines keep
	 * the generator's own invoiceLineSubType.
	 */
	private static final int SUBTYPE_AUTOMATIC = 1;

	public InvoiceLineAutoReplace() {
		super(7, 0);
	}

	/**
	 * The replacement lines of the product list line from the delivery notes of the invoice, at the
	 * replacement prices per date.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void doGenerateEULines(ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader,
			Map<Date, Double> replacementPricesPerDate) throws ServerArchipelException {
		// The check compares references, so repeated calls with the same generator, one per
		// product list line, run initialize only once.
		if (this.custInvGen != custInvGen) {
			initialize(custInvGen);
		}
		// With an undefined line type the notes are never read and no lines are made.
		if (!isInvoiceLineTypeDefined(invoiceLineType)) {
			return;
		}
		List<PackingNote> notes = (List<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
		// Replaced and automatically replaced quantities are kept in separate map pairs so that
		// they end up on lines of different subtypes; each pair holds report rows and cost center
		// parts under the same price key.
		HashMap replaceRows = new HashMap();
		HashMap replaceParts = new HashMap();
		HashMap autoRows = new HashMap();
		HashMap autoParts = new HashMap();
		// A null note list still reaches the line creation below, which finds empty maps and
		// creates nothing.
		if (notes != null) {
			for (PackingNote note : notes) {
				// Skips notes with a free of charge reason, notes without lines, and notes
				// delivered on a date when the product list line is not active.
				if (note.getFreeOfChargeReason() != null || note.getAllPackingNoteLines() == null || !plpc.isActive(note.getDeliveryDate())) {
					continue;
				}
				// The price is looked up once per note from its delivery date, so all of a note's
				// lines share one map key.
				double price = invoiceLineRentUtilityBean.getPriceAtWeekend(note.getDeliveryDate(), replacementPricesPerDate, settingsAndModules.isForCompanyLLG());
				for (PackingNoteLine line : note.getAllPackingNoteLines()) {
					// Only note lines whose product, size and finishing method match the product
					// list line are booked.
					if (invoiceLineUtilityBean.lineBelongToPLPC(plpc, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod())) {
						updateReplaceAndAuto(plpc, note, line, replaceRows, replaceParts, autoRows, autoParts, price, null, null);
					}
				}
			}
		}
		createReplaceAndAutoReplaceInvoiceLines(plpc, invoiceHeader, replaceRows, replaceParts, autoRows, autoParts, null, null);
	}

	/**
	 * Books the note line's replaced and automatically replaced items at the replacement price, on
	 * the cost center of the note's distribution point in the week of its delivery.
	 */
	public void updateReplaceAndAuto(ProductListPerCustomer plpc, PackingNote packingNote, PackingNoteLine pnLine, Map<?, ?> costCenterReportLinesReplacePerPrice,
			Map<?, ?> costCenterInvoiceLinesReplacePerPrice, Map<?, ?> costCenterReportLinesAutoPerPrice, Map<?, ?> costCenterInvoiceLinesAutoPerPrice,
			double replacementPrice, Map<?, ?> invoiceLineActivitiesReplacePerPrice, Map<?, ?> invoiceLineActivitiesAutoPerPrice) {
		// A note without a distribution point is booked with a null cost center.
		CostCenter costCenter = packingNote.getDistributionPoint() != null ? packingNote.getDistributionPoint().getCostCenter() : null;
		Date date = packingNote.getDeliveryDate();
		// A zero quantity adds no row; the check is != 0, so negative quantities are booked as
		// well.
		if (pnLine.getReplacementQty() != 0) {
			ccrp.insertOrUpdateCostCenterReportHT(costCenterReportLinesReplacePerPrice, costCenter, date, pnLine.getReplacementQty(), replacementPrice, false, 0);
			ccil.insertOrUpdateCostCenterInvoiceHT(costCenterInvoiceLinesReplacePerPrice, costCenter, pnLine.getReplacementQty(), replacementPrice,
					pnLine.getReplacementQty(), true);
		}
		if (pnLine.getAutoReplacementQty() != 0) {
			ccrp.insertOrUpdateCostCenterReportHT(costCenterReportLinesAutoPerPrice, costCenter, date, pnLine.getAutoReplacementQty(), replacementPrice, false, 0);
			ccil.insertOrUpdateCostCenterInvoiceHT(costCenterInvoiceLinesAutoPerPrice, costCenter, pnLine.getAutoReplacementQty(), replacementPrice,
					pnLine.getAutoReplacementQty(), true);
		}
	}

	/**
	 * One replacement line (subtype 0) per price of the replaced items, and one (subtype 1) per price of
	 * the automatically replaced items.
	 */
	public void createReplaceAndAutoReplaceInvoiceLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, Map<?, ?> costCenterReportLinesReplacePerPrice,
			Map<?, ?> costCenterInvoiceLinesReplacePerPrice, Map<?, ?> costCenterReportLinesAutoPerPrice, Map<?, ?> costCenterInvoiceLinesAutoPerPrice,
			Map<?, ?> invoiceLineActivitiesReplacePerPrice, Map<?, ?> invoiceLineActivitiesAutoPerPrice) throws ServerArchipelException {
		// Checked again because this method is public and can be called without doGenerateEULines.
		if (!isInvoiceLineTypeDefined(invoiceLineType)) {
			return;
		}
		createLines(plpc, invoiceHeader, costCenterReportLinesReplacePerPrice, costCenterInvoiceLinesReplacePerPrice, invoiceLineSubType);
		createLines(plpc, invoiceHeader, costCenterReportLinesAutoPerPrice, costCenterInvoiceLinesAutoPerPrice, SUBTYPE_AUTOMATIC);
	}

	@SuppressWarnings("unchecked")
	private void createLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, Map<?, ?> rowsPerPrice, Map<?, ?> partsPerPrice, int subtype) {
		// Two more decimals than the currency's invoice amounts are passed, e.g. 4 for a currency
		// with 2.
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2;
		for (Map.Entry<?, ?> entry : rowsPerPrice.entrySet()) {
			double price = ((Number) entry.getKey()).doubleValue();
			List<CostCenterReport> rows = (List<CostCenterReport>) entry.getValue();
			// The parts are looked up with the same price key as the rows.
			List<CostCenterInvoiceLine> parts = (List<CostCenterInvoiceLine>) partsPerPrice.get(entry.getKey());
			// The result becomes the line's quantity, passed twice to createProductInvoiceLine
			// below.
			double billed = ccrp.processCostCenterReport(rows, price, 0, decimals, 1);
			// A price whose rows give 0, or that has no parts, gets no line.
			if (billed == 0 || parts == null) {
				continue;
			}
			double amount = ccil.processCostCenterInvoice(parts, price, 0, decimals, 1, 1);
			// The line takes its product, size, finishing, codes and methods from the product list
			// line, with no discount.
			InvoiceLineProduct line = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0, billed, billed, 0, amount,
					plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D);
			// Set after creation so that automatically replaced items get subtype 1.
			line.setInvoiceLineSubType(subtype);
			line.setAllCostCenterReportLines(rows);
			line.setAllCostCenterInvoiceLines(parts);
		}
	}
}
