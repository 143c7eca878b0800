package obvatia.bl.invgen.costcenter;

import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.customer.CostCenter;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Builds the cost center report of an invoice line (the quantity and amount of each cost center per
 * week), prices it and sums it.
 */
@Component
public class CostCenterReportProcess {

	/** The price that the invoice line generators pass when no price was found. */
	private static final double MISSING_PRICE = -999.0;

	/**
	 * Adds the quantity and amount to the row of the cost center in the week, or appends a new row
	 * for them.
	 */
	public void insertOrUpdateCostCenterReport(List<CostCenterReport> costCenterReportLines, CostCenter costCenter, int year, int week, double quantity,
			double amount) {
		// Rows are keyed by cost center, year and week; the first matching row is used.
		CostCenterReport line = findOrAdd(costCenterReportLines, costCenter, year, week);
		line.setQuantity(line.getQuantity() + quantity);
		line.setAmount(line.getAmount() + amount);
	}

	/** Adds the quantity (to be priced) to the row of the cost center in the week. */
	public void insertOrUpdateCostCenterReport(List<CostCenterReport> costCenterReportLines, CostCenter costCenter, int year, int week, double quantity) {
		insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, quantity, 0);
	}

	/** Adds the quantity (to be priced) to the row of the cost center in the week of the date. */
	public void insertOrUpdateCostCenterReport(List<CostCenterReport> costCenterReportLines, CostCenter costCenter, Date date, double quantity) {
		CostCenterReport line = findOrAdd(costCenterReportLines, costCenter, ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date));
		line.setQuantity(line.getQuantity() + quantity);
		// The row keeps the date of the latest call only.
		line.setDummyDate(date);
	}

	/**
	 * Adds the quantity delivered on the date to the rows of the price, in the row of the cost center
	 * in the week of the date, and returns the row's quantity. When the excess is charged apart, the
	 * row takes the quantity up to the minimum only: what lies above it is the excess.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public double insertOrUpdateCostCenterReportHT(Map costCenterReportLinesPerPrice, CostCenter costCenter, Date date, double quantity, double price,
			boolean chargeExcess, double minQuantity) {
		// Keys are the boxed price, so each distinct price keeps its own rows, as in
		// CostCenterInvoiceLineProcess.
		List<CostCenterReport> lines = (List<CostCenterReport>) costCenterReportLinesPerPrice.get(price);
		if (lines == null) {
			lines = new ArrayList<CostCenterReport>();
			costCenterReportLinesPerPrice.put(price, lines);
		}
		CostCenterReport line = findOrAdd(lines, costCenter, ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date));
		double newQuantity = line.getQuantity() + quantity;
		// With a minimum of 10, a row holding 8 and a quantity of 5 ends at 10. A row already
		// holding 12 stays at 12 and the quantity is dropped.
		if (chargeExcess && newQuantity > minQuantity) {
			newQuantity = Math.max(line.getQuantity(), minQuantity);
		}
		line.setQuantity(newQuantity);
		line.setDummyDate(date);
		// The row's new total, not the amount that was added.
		return newQuantity;
	}

	/**
	 * Prices the rows at the price per price factor (a factor below 1 counts as 1), less the discount
	 * percentage, rounded to the decimals, and returns the quantity that they bill. A missing price
	 * (-999) prices them at 0; a price of 0 leaves them the amounts that they were booked with.
	 */
	public double processCostCenterReport(List<CostCenterReport> costCenterReportLines, double price, double discount, int decimals, int priceFactor) {
		return processCostCenterReport(costCenterReportLines, price, discount, decimals, true, priceFactor, 1);
	}

	/** As above, with a price factor of 1. */
	public double processCostCenterReport(List<CostCenterReport> costCenterReportLines, double price, double discount, int decimals) {
		return processCostCenterReport(costCenterReportLines, price, discount, decimals, true, 1, 1);
	}

	/**
	 * Returns the quantity that the rows bill (the sum of their quantities), and prices the rows that a
	 * price is given for: each row's amount becomes its quantity at the price (per the price factor,
	 * when it applies; a factor below 1 counts as 1), less the discount percentage, times the
	 * coefficient, rounded to the decimals. A missing price (-999) prices them at 0; a price of 0
	 * leaves them the amounts that they were booked with.
	 */
	public double processCostCenterReport(List<CostCenterReport> costCenterReportLines, double price, double discount, int decimals, boolean applyPriceFactor,
			int priceFactor, double coefficient) {
		// The factor divides only when it applies and is above 1; -999 is compared exactly and
		// gives a unit price of 0.
		double unitPrice = price == MISSING_PRICE ? 0 : price / (applyPriceFactor && priceFactor > 1 ? priceFactor : 1);
		double billedQuantity = 0;
		for (CostCenterReport line : costCenterReportLines) {
			// A price of 0 writes nothing, while -999 writes amounts of 0, although both give a
			// unit price of 0.
			if (price != 0) {
				// For quantity 5, unit price 1.2, discount 10, coefficient 1 and 2 decimals, the
				// amount becomes 5.4.
				line.setAmount(ABSNumberUtils.round(line.getQuantity() * unitPrice * (100 - discount) / 100 * coefficient, decimals));
			}
			// Every row's quantity counts, whether it was priced or not.
			billedQuantity += line.getQuantity();
		}
		return billedQuantity;
	}

	/**
	 * As above; the two further flags change nothing in the pricing.
	 */
	public double processCostCenterReport(List<CostCenterReport> costCenterReportLines, double price, double discount, int decimals, boolean applyPriceFactor,
			int priceFactor, boolean secondOption, boolean thirdOption, double coefficient) {
		return processCostCenterReport(costCenterReportLines, price, discount, decimals, applyPriceFactor, priceFactor, coefficient);
	}

	/** The quantity of the rows of the week (the quantity already billed in it). */
	public double processCostCenterReportPerWeek(List<?> costCenterReportLines, int week, int year) {
		double quantity = 0;
		for (Object o : costCenterReportLines) {
			CostCenterReport line = (CostCenterReport) o;
			// Week and year must both match, so the same week number of another year is not
			// counted.
			if (line.getWeek() == week && line.getYear() == year) {
				quantity += line.getQuantity();
			}
		}
		return quantity;
	}

	public double getTotalAmountCostCenterReport(List<?> costCenterReportLines) {
		double amount = 0;
		for (Object line : costCenterReportLines) {
			amount += ((CostCenterReport) line).getAmount();
		}
		return amount;
	}

	public double getTotalQuantityCostCenterReport(List<?> costCenterReportLines) {
		double quantity = 0;
		for (Object line : costCenterReportLines) {
			quantity += ((CostCenterReport) line).getQuantity();
		}
		return quantity;
	}

	/** The rows of the cost center. */
	public ArrayList<CostCenterReport> extractCostCenterReport(List<?> costCenterReportLines, long costCenterID) {
		ArrayList<CostCenterReport> lines = new ArrayList<CostCenterReport>();
		for (Object o : costCenterReportLines) {
			CostCenterReport line = (CostCenterReport) o;
			// Rows without a cost center never match an ID.
			if (line.getCostCenter() != null && line.getCostCenter().getID() == costCenterID) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static CostCenterReport findOrAdd(List<CostCenterReport> costCenterReportLines, CostCenter costCenter, int year, int week) {
		for (CostCenterReport line : costCenterReportLines) {
			if (isSameCostCenter(line.getCostCenter(), costCenter) && line.getYear() == year && line.getWeek() == week) {
				return line;
			}
		}
		// A new row is appended, so rows stay in the order they first appeared.
		CostCenterReport line = new CostCenterReport(costCenter, year, week);
		costCenterReportLines.add(line);
		return line;
	}

	static boolean isSameCostCenter(CostCenter costCenter1, CostCenter costCenter2) {
		// Two nulls count as the same and a null never matches a cost center; otherwise only the
		// IDs are compared, not the objects.
		if (costCenter1 == null || costCenter2 == null) {
			return costCenter1 == costCenter2;
		}
		return costCenter1.getID() == costCenter2.getID();
	}
}
