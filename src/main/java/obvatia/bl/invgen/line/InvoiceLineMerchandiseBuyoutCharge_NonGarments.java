package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The merchandise buyout of the linen and other non garments of a product list line that ended
 * (invoice line type 9): what is in circulation and was not returned is bought out by the customer
 * at the replacement price, less the share that a merchandise buyout budget protection covers.
 */
@Service
@Scope("prototype")
public class InvoiceLineMerchandiseBuyoutCharge_NonGarments extends AbstractInvoiceLineGenerator_PLPCbased {

	public InvoiceLineMerchandiseBuyoutCharge_NonGarments() {
		super(9, 0);
	}

	@Override
	protected void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Takes everything except merchandise type 2, the complement of the garment buyout. Lines
		// without a product are skipped.
		if (plpc.getProduct() == null || plpc.getProduct().getTypeOfMerchandise() == 2) {
			return;
		}
		// Uses the product list line's own totals, not its wearers', with no loss-charged quantity
		// subtracted. Example: 12 in circulation with 9 returned gives one line of 3.
		int quantity = plpc.getInventoryInCirc() - plpc.getQuantityReturned();
		double price = InvoiceLineMerchandiseBuyoutCharge_Garments.buyoutPrice(plpc);
		if (quantity <= 0 || price == MISSING_PRICE) {
			return;
		}
		createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(),
				plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0, quantity, quantity, 0,
				calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price, 0, quantity), plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D)
				.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
	}

	@Override
	protected String getInvoiceLineGeneratorName() {
		return InvoiceLineGenerator.MERCHANDISE_BUYOUT_CHARGE_NON_GARMENTS.getName();
	}
}
