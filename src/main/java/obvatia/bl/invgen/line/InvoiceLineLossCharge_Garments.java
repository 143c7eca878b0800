package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The loss lines of garments (invoice line type 9): the items of the customer's wearers that were not
 * returned, charged at the replacement price (less the depreciation of their age when the loss is
 * depreciated).
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_Garments extends AbstractInvoiceLineGenerator {

	/** The price type of the replacement prices. */
	private static final int PRICE_TYPE_REPLACEMENT = 3;

	/**
	 * Generates lines of invoice line type 9.
	 */
	public InvoiceLineLossCharge_Garments() {
		super(9, 0);
	}

	/**
	 * The replacement price (type 3) of the product list line, less the depreciation percentage when
	 * it is depreciated; -999 when it has none.
	 */
	public static double getCurrentPrice(ProductListPerCustomer plpc, boolean depreciated, double depreciationPercentage) {
		double price = plpc.getCurrentPriceValue(PRICE_TYPE_REPLACEMENT);
		// The -999 marker is returned as is, so callers can still compare it. Depreciating it
		// would turn the marker into an ordinary number. Example: 40.00 with 25 percent
		// depreciation gives 30.00.
		if (price == MISSING_PRICE || !depreciated) {
			return price;
		}
		return price * (100 - depreciationPercentage) / 100;
	}

	/**
	 * The loss lines of the product list line for the wearer inventories that lost items (the items
	 * in circulation less those returned), one line per price, at the replacement price from the price
	 * lists at the end of the period.
	 */
	public void createPeriodicalLossInvoiceLinePerSubtype(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<WearerInventory> wearerInventories,
			List<PriceListPerCustomer> replacementPriceLists, boolean periodical) throws ServerArchipelException {
		// Makes no lines when no wearer inventories are given or the line type is not defined.
		if (wearerInventories == null || !isInvoiceLineTypeDefined(invoiceLineType)) {
			return;
		}
		// The TreeMap keeps prices ascending, so the lines come out cheapest first, and
		// inventories at the same price add up into one line.
		TreeMap<Double, Integer> quantityPerPrice = new TreeMap<Double, Integer>();
		for (WearerInventory wearerInventory : wearerInventories) {
			if (!invoiceLineUtilityBean.lineBelongToPLPC(plpc, wearerInventory.getProduct(), wearerInventory.getSizeDefinition(), wearerInventory.getFinishingMethod())) {
				continue;
			}
			// Lost is in circulation, less returned, less already charged as lost. Example: 10 - 6
			// - 1 = 3. A result of zero or below charges nothing.
			int lost = wearerInventory.getCircInventory() - wearerInventory.getReturnedQty() - wearerInventory.getLossChargedQty();
			if (lost <= 0) {
				continue;
			}
			GenericPrice found = pdPrices.findPriceForPriceLists(PRICE_TYPE_REPLACEMENT, replacementPriceLists, plpc, invoiceHeader.getEndDate(), false);
			// Without a price list price, the product list line's current replacement price is
			// used, never depreciated here.
			double price = found != null ? found.getPrice() : getCurrentPrice(plpc, false, 0);
			Integer before = quantityPerPrice.get(price);
			quantityPerPrice.put(price, (before != null ? before : 0) + lost);
			// Only a periodical run records the inventory among the processed loss inventories.
			if (periodical) {
				invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories().add(wearerInventory);
			}
		}
		for (Double price : quantityPerPrice.keySet()) {
			int quantity = quantityPerPrice.get(price);
			// The price goes in unrounded here. The direct loss line, by contrast, rounds its unit
			// price to the currency's decimals.
			createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(),
					plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, 0, quantity, quantity, 0,
					calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price, 0, quantity), plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D);
		}
	}

	/**
	 * A loss line on a direct invoice: the quantity of the product list line (of the wearer inventory)
	 * lost up to the date, at the replacement price (depreciated by the percentage when asked), of the
	 * subtype, with the tax group and the customer's special charges.
	 */
	public InvoiceLineProduct createDirectLossInvoiceLine(Customer customer, ProductListPerCustomer plpc, WearerInventory wearerInventory, int quantity, Date date,
			InvoiceHeader invoiceHeader, TaxGroup taxGroup, HashMap<SpecialCharge, Double> custSpecChargeAmounts, long invoiceLineSubType, boolean depreciated,
			double depreciationPercentage) throws ServerArchipelException {
		double price = getCurrentPrice(plpc, depreciated, depreciationPercentage);
		InvoiceLineProduct line = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
				plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(),
				ABSNumberUtils.round(price, invoiceHeader.getCurrency().getDecimals()), 0, quantity, quantity, 0,
				calculateRoundAmount(invoiceHeader, plpc.getFinishingMethod(), price, 0, quantity), plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D);
		// Subtype and tax group come from the arguments and are set after the line is created.
		line.setInvoiceLineSubType(invoiceLineSubType);
		line.setTaxGroup(taxGroup);
		// Without a wearer inventory the line has no wearer employment.
		if (wearerInventory != null) {
			line.setWearerEmployment(wearerInventory.getWearerEmployment());
		}
		// Each line takes the next line number, so the order of calls decides the numbering.
		line.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
		return line;
	}
}
