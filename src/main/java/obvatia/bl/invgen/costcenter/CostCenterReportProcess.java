package obvatia.bl.invgen.costcenter;

import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.customer.CostCenter;
import obvatia.util.ABSNumberUtils;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Builds the cost center report of an invoice line (the quantity and amount of each cost center per
 * week) and prices it.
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
		for (CostCenterReport line : costCenterReportLines) {
			if (isSameCostCenter(line.getCostCenter(), costCenter) && line.getYear() == year && line.getWeek() == week) {
				line.setQuantity(line.getQuantity() + quantity);
				line.setAmount(line.getAmount() + amount);
				return;
			}
		}
		CostCenterReport line = new CostCenterReport(costCenter, year, week);
		line.setQuantity(quantity);
		line.setAmount(amount);
		costCenterReportLines.add(line);
	}

	/**
	 * Prices the rows and returns the quantity that they bill (the sum of their quantities). Each row's
	 * amount becomes its quantity at the price per price factor (a factor below 1 counts as 1, as for
	 * a finishing method without one), less the discount percentage, times the coefficient, rounded
	 * to the decimals; a missing price (-999) prices it at 0. No file tells what the three flags
	 * change, so the rows are priced the same whatever they hold.
	 */
	public double processCostCenterReport(List<CostCenterReport> costCenterReportLines, double price, double discount, int decimals, boolean firstOption,
			int priceFactor, boolean secondOption, boolean thirdOption, double coefficient) {
		double unitPrice = price == MISSING_PRICE ? 0 : price / (priceFactor < 1 ? 1 : priceFactor);
		double billedQuantity = 0;
		for (CostCenterReport line : costCenterReportLines) {
			line.setAmount(ABSNumberUtils.round(line.getQuantity() * unitPrice * (100 - discount) / 100 * coefficient, decimals));
			billedQuantity += line.getQuantity();
		}
		return billedQuantity;
	}

	static boolean isSameCostCenter(CostCenter costCenter1, CostCenter costCenter2) {
		if (costCenter1 == null || costCenter2 == null) {
			return costCenter1 == costCenter2;
		}
		return costCenter1.getID() == costCenter2.getID();
	}
}
