package obvatia.bl.invgen.line;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSNumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Splits an invoice line over the processing business units (and cost centers) that did its work,
 * per week, prices the parts and picks those of a cost center.
 */
@Component
public class InvoiceLineActivityProcess {

	/** The price that the invoice line generators pass when no price was found. */
	private static final double MISSING_PRICE = -999.0;

	/**
	 * Adds the quantity and amount to the part of the business unit and cost center in the week, or
	 * appends a new part for them.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void insertOrUpdateInvoiceLineActivitiesPerProcBU(List invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week,
			double quantity, double amount) {
		// A part matches on cost center, business unit, year and week, where null matches only
		// null.
		InvoiceLineActivity activity = find(invoiceLineActivities, processBU, costCenter, year, week);
		if (activity == null) {
			activity = new InvoiceLineActivity(processBU, costCenter, year, week);
			invoiceLineActivities.add(activity);
		}
		// Adds to what the part holds, so booking the same quantity twice counts it twice.
		activity.setQuantity(activity.getQuantity() + quantity);
		activity.setAmount(activity.getAmount() + amount);
	}

	/**
	 * Adds the quantity (to be priced): to the part of the business unit and cost center in the week
	 * when summed, else as a part of its own.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void insertOrUpdateInvoiceLineActivitiesPerProcBU(List invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week,
			double quantity, boolean sumPerProcBU) {
		// Summed parts get amount 0 here; processInvoiceLineActivitiesPerProc prices them later.
		if (sumPerProcBU) {
			insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, processBU, costCenter, year, week, quantity, 0);
			return;
		}
		// Always a new part, even when one with the same key exists, so find returns only the
		// first of them.
		InvoiceLineActivity activity = new InvoiceLineActivity(processBU, costCenter, year, week);
		activity.setQuantity(quantity);
		invoiceLineActivities.add(activity);
	}

	/**
	 * Prices the parts at the price per price factor (a factor below 1 counts as 1), less the discount
	 * percentage, times the coefficient, rounded to the decimals, and returns their total amount. A
	 * missing price (-999) prices them at 0.
	 */
	@SuppressWarnings("rawtypes")
	public double processInvoiceLineActivitiesPerProc(List invoiceLineActivities, double price, double discount, int decimals, int priceFactor,
			double coefficient) {
		// Price 12 with factor 4 gives 3 per unit, and with factor 0 gives 12; 5 units at 3 less
		// 10 % with coefficient 1 give 13.5.
		double unitPrice = price == MISSING_PRICE ? 0 : price / (priceFactor < 1 ? 1 : priceFactor);
		double total = 0;
		for (Object o : invoiceLineActivities) {
			InvoiceLineActivity activity = (InvoiceLineActivity) o;
			// Overwrites the amount of each part rather than adding to it.
			activity.setAmount(ABSNumberUtils.round(activity.getQuantity() * unitPrice * (100 - discount) / 100 * coefficient, decimals));
			// The total sums the rounded amounts, so it can differ from rounding the sum.
			total += activity.getAmount();
		}
		return total;
	}

	/** The parts of the cost center. */
	@SuppressWarnings("rawtypes")
	public List<InvoiceLineActivity> extractILABasedOnCostCenter(List invoiceLineActivities, long costCenterID) {
		List<InvoiceLineActivity> activities = new ArrayList<InvoiceLineActivity>();
		for (Object o : invoiceLineActivities) {
			InvoiceLineActivity activity = (InvoiceLineActivity) o;
			// Parts without a cost center are never picked.
			if (activity.getCostCenter() != null && activity.getCostCenter().getID() == costCenterID) {
				activities.add(activity);
			}
		}
		return activities;
	}

	@SuppressWarnings("rawtypes")
	private static InvoiceLineActivity find(List invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week) {
		for (Object o : invoiceLineActivities) {
			InvoiceLineActivity activity = (InvoiceLineActivity) o;
			if (sameID(activity.getCostCenter(), costCenter) && sameID(activity.getProcessingBusinessUnit(), processBU) && activity.getYear() == year
					&& activity.getWeek() == week) {
				return activity;
			}
		}
		return null;
	}

	private static boolean sameID(PersistentObject first, PersistentObject second) {
		// Compares IDs, so two different objects of the same ID match.
		return first == null ? second == null : second != null && first.getID() == second.getID();
	}
}
