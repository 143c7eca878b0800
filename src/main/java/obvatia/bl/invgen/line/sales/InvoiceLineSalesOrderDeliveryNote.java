/*
 * Turns the customer's delivery notes into product invoice lines of line type 5, one for each note
 * line with a delivered amount. Each line is built through createProductInvoiceLine at the note
 * line's price, less its percentage discount, and carries the note number, the process business
 * unit and the cost center of the note's distribution point.
 */
package obvatia.bl.invgen.line.sales;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The sales lines of the delivery notes of a sales order (invoice line type 5): each delivered note
 * line at the price and discount that the order gave it.
 */
@Service
@Scope(value = "prototype")
public class InvoiceLineSalesOrderDeliveryNote extends AbstractInvoiceLineGenerator {

	public InvoiceLineSalesOrderDeliveryNote() {
		super(5, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// When the generator's invoice line type is not defined, no lines are made at all.
		if (!isInvoiceLineTypeDefined(invoiceLineType)) {
			return;
		}
		List<PackingNote> notes = (List<PackingNote>) custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
		for (PackingNote note : notes) {
			if (note.getAllPackingNoteLines() == null) {
				continue;
			}
			for (PackingNoteLine line : note.getAllPackingNoteLines()) {
				// Note lines with nothing delivered make no invoice line.
				if (line.getDeliveredAmount() == 0) {
					continue;
				}
				// The discount is a percentage off the line total: 10 delivered at 4.00 with
				// discount 25 gives 10 × 4.00 × 75 / 100 = 30.00.
				double amount = line.getDeliveredAmount() * line.getPrice() * (100 - line.getDiscount()) / 100;
				// The process business unit ID is passed as -1 when the note has none.
				InvoiceLineProduct invoiceLine = createProductInvoiceLine(invoiceHeader, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod(),
						line.getProduct() != null ? line.getProduct().getCode() : null, null, 0, 0, line.getPrice(), line.getDiscount(), line.getDeliveredAmount(),
						line.getDeliveredAmount(), 0, amount, note.getProcessBU() != null ? note.getProcessBU().getID() : -1, 0, String.valueOf(note.getNoteNumber()),
						null, 0, 0D);
				// The cost center is set after the line is created, and stays null for notes
				// without a distribution point.
				invoiceLine.setCostCenter(note.getDistributionPoint() != null ? note.getDistributionPoint().getCostCenter() : null);
			}
		}
	}
}
