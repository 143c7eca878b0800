package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A generator of rent lines from quantities per week (rented, in circulation, on site, standard):
 * it books each week's quantity at the rent price of the week, per cost center, and makes one rent
 * line of the product list line per price, at the line's rent discount.
 */
public abstract class AbstractInvoiceLineRentQuantityGenerator extends AbstractInvoiceLineGenerator {

	/** The quantities booked per price: the cost center report rows and the cost center parts. */
	private final TreeMap<Double, List<CostCenterReport>> rowsPerPrice = new TreeMap<Double, List<CostCenterReport>>();
	/**
	 * Always holds the same prices as rowsPerPrice. book adds a price to both maps together and
	 * createLinesPerPrice clears both, so looking up a rows key here always finds a list.
	 */
	private final TreeMap<Double, List<CostCenterInvoiceLine>> partsPerPrice = new TreeMap<Double, List<CostCenterInvoiceLine>>();

	protected AbstractInvoiceLineRentQuantityGenerator(int invoiceLineType, int invoiceLineSubType) {
		super(invoiceLineType, invoiceLineSubType);
	}

	/** Books the quantity of the cost center in the week of the date at the price. */
	protected void book(CostCenter costCenter, Date date, double quantity, double price) {
		// A zero quantity books nothing. A price seen only with zero quantities therefore makes no
		// line.
		if (quantity == 0) {
			return;
		}
		List<CostCenterReport> rows = rowsPerPrice.get(price);
		if (rows == null) {
			rows = new ArrayList<CostCenterReport>();
			rowsPerPrice.put(price, rows);
			// The parts list is created along with the rows list, so the lookups on the two lines
			// below never miss.
			partsPerPrice.put(price, new ArrayList<CostCenterInvoiceLine>());
		}
		ccrp.insertOrUpdateCostCenterReport(rows, costCenter, date, quantity);
		ccil.insertOrUpdateCostCenterInvoice(partsPerPrice.get(price), costCenter, quantity);
	}

	/**
	 * Makes a rent line of the product list line per price booked (the quantity at the price per price
	 * factor, less the line's rent discount, times the coefficient), and forgets the bookings. A
	 * missing price (-999) makes a line of amount 0, which the run logs as a missing price when it
	 * stores the invoice.
	 */
	protected List<InvoiceLineProduct> createLinesPerPrice(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, double coefficient)
			throws ServerArchipelException {
		List<InvoiceLineProduct> lines = new ArrayList<InvoiceLineProduct>();
		double discount = plpc.getCurrentDiscountValue(2);
		// With no finishing method the price factor is 1, so the price counts unchanged.
		int priceFactor = plpc.getFinishingMethod() != null ? plpc.getFinishingMethod().getPriceFactor() : 1;
		// Two decimals more than the currency's invoice amounts: 2 decimals give 4.
		int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2;
		// The map is a TreeMap, so the lines come out in ascending order of price.
		for (Map.Entry<Double, List<CostCenterReport>> entry : rowsPerPrice.entrySet()) {
			double price = entry.getKey().doubleValue();
			List<CostCenterReport> rows = entry.getValue();
			List<CostCenterInvoiceLine> parts = partsPerPrice.get(entry.getKey());
			double billed = ccrp.processCostCenterReport(rows, price, discount, decimals, true, priceFactor, coefficient);
			// A price whose rows bill nothing makes no line. Its bookings are still dropped below.
			if (billed == 0) {
				continue;
			}
			double amount = ccil.processCostCenterInvoice(parts, price, discount, decimals, priceFactor, coefficient);
			InvoiceLineProduct line = createProductInvoiceLine(invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
					plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, discount, billed, billed, 0,
					amount, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0D);
			line.setAllCostCenterReportLines(rows);
			line.setAllCostCenterInvoiceLines(parts);
			lines.add(line);
		}
		// Dropping the bookings lets the same generator serve the next call. Without this, one
		// call's quantities would be billed again on the next.
		rowsPerPrice.clear();
		partsPerPrice.clear();
		return lines;
	}

	/** The cost center of the product list line's lines: its first, else the customer's default. */
	protected CostCenter costCenterOf(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc) throws ServerArchipelException {
		CostCenter costCenter = pdCostCenter.getFirstCostCenterForPLPC(plpc);
		// Falls back to the customer's default when the product list line has no cost center.
		return costCenter != null ? costCenter : invoiceEntities.getDefaultCostCenter(invoiceHeader.getCustomer().getID());
	}
}
