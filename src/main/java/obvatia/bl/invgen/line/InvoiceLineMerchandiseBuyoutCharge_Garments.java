package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The merchandise buyout of the garments of a product list line that ended (invoice line type 9):
 * what each wearer inventory of it still holds (in circulation, not returned and not yet charged as
 * lost) is bought out by the customer at the replacement price, one line per wearer; the share
 * that a merchandise buyout budget protection covers is not charged.
 */
@Service
@Scope("prototype")
public class InvoiceLineMerchandiseBuyoutCharge_Garments extends AbstractInvoiceLineGenerator_PLPCbased {

	public InvoiceLineMerchandiseBuyoutCharge_Garments() {
		super(9, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Only merchandise type 2 is handled here, and the non-garment generator takes every other
		// type, so no product list line is bought out by both. Lines without a product are skipped
		// by both.
		if (plpc.getProduct() == null || plpc.getProduct().getTypeOfMerchandise() != 2) {
			return;
		}
		// Reads the same collection as the loss lines. Each inventory charged below is added to
		// the processed loss inventories.
		List<WearerInventory> wearerInventories = (List<WearerInventory>) custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES_FOR_LOSS);
		// The price depends only on the product list line, so it is computed once, before the
		// loop.
		double price = buyoutPrice(plpc);
		if (wearerInventories == null || price == MISSING_PRICE) {
			return;
		}
		for (WearerInventory wearerInventory : wearerInventories) {
			if (!invoiceLineUtilityBean.lineBelongToPLPC(plpc, wearerInventory.getProduct(), wearerInventory.getSizeDefinition(),
					wearerInventory.getFinishingMethod())) {
				continue;
			}
			// Same remaining quantity as a loss: in circulation, less returned, less already
			// charged as lost.
			int quantity = wearerInventory.getCircInventory() - wearerInventory.getReturnedQty() - wearerInventory.getLossChargedQty();
			if (quantity <= 0) {
				continue;
			}
			InvoiceLineProduct line = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0, quantity, quantity, 0,
					calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price, 0, quantity), plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D);
			line.setWearerEmployment(wearerInventory.getWearerEmployment());
			line.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			// Recorded as processed on every run, unlike loss lines, which record this only when
			// periodical.
			invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories().add(wearerInventory);
		}
	}

	/**
	 * The replacement price of the line less the share that its merchandise buyout budget protection
	 * covers; -999 when it has no price.
	 */
	static double buyoutPrice(ProductListPerCustomer plpc) {
		double price = InvoiceLineLossCharge_Garments.getCurrentPrice(plpc, false, 0);
		if (price != MISSING_PRICE && plpc.getPlpcBudgetProtection() != null && plpc.getPlpcBudgetProtection().isMerchandiseBuyout()) {
			// Example: replacement 50.00 with an MBYO percentage of 20 gives 40.00. The -999
			// marker is left as is.
			price = price * (100 - plpc.getPlpcBudgetProtection().getMBYOPercentage()) / 100;
		}
		return price;
	}

	@Override
	protected String getInvoiceLineGeneratorName() {
		return InvoiceLineGenerator.MERCHANDISE_BUYOUT_CHARGE_GARMENTS.getName();
	}
}
