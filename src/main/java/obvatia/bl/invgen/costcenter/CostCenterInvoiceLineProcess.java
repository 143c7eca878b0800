package obvatia.bl.invgen.costcenter;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Splits an invoice line over the cost centers that it is invoiced for, prices the parts and sums
 * them.
 */
@Component
public class CostCenterInvoiceLineProcess {

	/** The price that the invoice line generators pass when no price was found. */
	private static final double MISSING_PRICE = -999.0;

	/**
	 * Adds the quantity and amount to the part of the cost center, or appends a new part for them.
	 */
	public void insertOrUpdateCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount) {
		// Delivered quantity 0, always summed into the cost center's existing part.
		insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, amount, 0, true);
	}

	/** Adds the quantity (to be priced) to the part of the cost center. */
	public void insertOrUpdateCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter, double quantity) {
		insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, 0, 0, true);
	}

	/** Adds the quantity and amount: to the part of the cost center when summed, else as a part of its own. */
	public void insertOrUpdateCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount,
			boolean sumPerCostCenter) {
		insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, amount, 0, sumPerCostCenter);
	}

	/**
	 * Adds the quantity, amount and delivered quantity: to the part of the cost center when summed,
	 * else as a part of its own.
	 */
	public void insertOrUpdateCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount,
			double deliveredQuantity, boolean sumPerCostCenter) {
		// Without summing, every call appends a new part, so one cost center can appear in several
		// parts.
		CostCenterInvoiceLine line = sumPerCostCenter ? find(costCenterInvoiceLines, costCenter) : null;
		if (line == null) {
			line = new CostCenterInvoiceLine(costCenter);
			costCenterInvoiceLines.add(line);
		}
		// The values add to what the part already holds; a new part starts from whatever its
		// constructor sets.
		line.setQuantity(line.getQuantity() + quantity);
		line.setAmount(line.getAmount() + amount);
		line.setDeliveredQuantity(line.getDeliveredQuantity() + deliveredQuantity);
	}

	/**
	 * Adds the quantity and delivered quantity (to be priced) to the parts of the price, in the part of
	 * the cost center when summed.
	 */
	public void insertOrUpdateCostCenterInvoiceHT(Map<?, ?> costCenterInvoiceLinesPerPrice, CostCenter costCenter, double quantity, double price,
			double deliveredQuantity, boolean sumPerCostCenter) {
		insertOrUpdateCostCenterInvoice(linesOfPrice(costCenterInvoiceLinesPerPrice, price), costCenter, quantity, 0, deliveredQuantity, sumPerCostCenter);
	}

	/**
	 * As above; when the excess is charged apart, the part takes the quantity up to the minimum only:
	 * what lies above it is the excess.
	 */
	public void insertOrUpdateCostCenterInvoiceHT(Map<?, ?> costCenterInvoiceLinesPerPrice, CostCenter costCenter, double quantity, double price,
			double deliveredQuantity, boolean sumPerCostCenter, boolean chargeExcess, double minQuantity) {
		List<CostCenterInvoiceLine> lines = linesOfPrice(costCenterInvoiceLinesPerPrice, price);
		CostCenterInvoiceLine line = sumPerCostCenter ? find(lines, costCenter) : null;
		// The quantity already in the cost center's part at this price; it is 0 without summing,
		// since a new part is made.
		double before = line != null ? line.getQuantity() : 0;
		// With a minimum of 10, a part holding 8 and a quantity of 5, the part takes 2 and reaches
		// 10. A part already holding 12 takes 0. The delivered quantity is always added in full.
		if (chargeExcess && before + quantity > minQuantity) {
			quantity = Math.max(before, minQuantity) - before;
		}
		insertOrUpdateCostCenterInvoice(lines, costCenter, quantity, 0, deliveredQuantity, sumPerCostCenter);
	}

	/**
	 * Prices the parts at the price per price factor (a factor below 1 counts as 1), less the discount
	 * percentage, times the coefficient, rounded to the decimals, and returns their total amount. A
	 * missing price (-999) prices them at 0.
	 */
	public double processCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, double price, double discount, int decimals, int priceFactor,
			double coefficient) {
		// The price is compared with -999 exactly. A factor of 0 or below divides by 1; a price of
		// 12 with a factor of 10 gives 1.2 per unit.
		double unitPrice = price == MISSING_PRICE ? 0 : price / (priceFactor < 1 ? 1 : priceFactor);
		double total = 0;
		for (CostCenterInvoiceLine line : costCenterInvoiceLines) {
			// The amount is replaced, not added to. For quantity 5, unit price 1.2, discount 10,
			// coefficient 1 and 2 decimals it is 5.4. Each part is rounded on its own, so the
			// total is the sum of the rounded amounts.
			line.setAmount(ABSNumberUtils.round(line.getQuantity() * unitPrice * (100 - discount) / 100 * coefficient, decimals));
			total += line.getAmount();
		}
		return total;
	}

	public double getTotalAmountCostCenterInvoiceLine(List<?> costCenterInvoiceLines) {
		double amount = 0;
		for (Object line : costCenterInvoiceLines) {
			amount += ((CostCenterInvoiceLine) line).getAmount();
		}
		return amount;
	}

	/** The parts of the cost center. */
	public ArrayList<CostCenterInvoiceLine> extractCostCenterInvoice(List<?> costCenterInvoiceLines, long costCenterID) {
		ArrayList<CostCenterInvoiceLine> lines = new ArrayList<CostCenterInvoiceLine>();
		for (Object o : costCenterInvoiceLines) {
			CostCenterInvoiceLine line = (CostCenterInvoiceLine) o;
			// Parts without a cost center never match an ID.
			if (line.getCostCenter() != null && line.getCostCenter().getID() == costCenterID) {
				lines.add(line);
			}
		}
		return lines;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static List<CostCenterInvoiceLine> linesOfPrice(Map costCenterInvoiceLinesPerPrice, double price) {
		// Keys are the boxed price, so each distinct price keeps its own list; Double.equals tells
		// 0.0 from -0.0, which gives them separate lists.
		List<CostCenterInvoiceLine> lines = (List<CostCenterInvoiceLine>) costCenterInvoiceLinesPerPrice.get(price);
		if (lines == null) {
			lines = new ArrayList<CostCenterInvoiceLine>();
			costCenterInvoiceLinesPerPrice.put(price, lines);
		}
		return lines;
	}

	private static CostCenterInvoiceLine find(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter) {
		for (CostCenterInvoiceLine line : costCenterInvoiceLines) {
			// Cost centers match by ID; a part without a cost center matches only a null cost
			// center.
			if (CostCenterReportProcess.isSameCostCenter(line.getCostCenter(), costCenter)) {
				return line;
			}
		}
		return null;
	}
}
