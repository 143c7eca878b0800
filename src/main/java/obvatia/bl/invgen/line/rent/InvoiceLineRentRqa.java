package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DTORentAmountPLPCCustomerInput;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent from the rental quantity adjustments (billing method 3): each week the quantity that the
 * customer rents of the product list line at the end of the week, at the rent price of the week; in
 * advance for the next period, and corrected for the rent that the previous period billed in advance.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentRqa extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentRqa() {
		super(1, 0);
	}

	/** The rent of the weeks from the start to the end date, at the prices per date. */
	public void createRENTInvoiceLinesFromRQA(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Map<?, ?> deliveredAmtIncludingNoChargePerPrice,
			Map<Date, Double> pricesPerDate, Date startDate, Date endDate, boolean inAdvance) throws ServerArchipelException {
		// Without both dates nothing is booked and no lines are made.
		if (startDate == null || endDate == null) {
			return;
		}
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(startDate, endDate)) {
			if (plpc.isActive(weekEnd)) {
				// In advance, every week takes the price at the start date, so all weeks land on
				// one price.
				book(costCenter, weekEnd, rentedQuantity(invoiceHeader, plpc, weekEnd, -1),
						invoiceLineRentUtilityBean.getPriceAtWeekend(inAdvance ? startDate : weekEnd, pricesPerDate, settingsAndModules.isForCompanyLLG()));
			}
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/**
	 * The rent per distribution point of the weeks from the start to the end date (per activity), at
	 * the rent price of each week from the product list line's prices.
	 */
	public void createRENTInvoiceLinesFromRQA(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<?> allDatesInPeriod, Date startDate, Date endDate,
			List<?> distributionPoints, boolean inAdvance, Object notUsed, Map<?, ?> invoiceCorrectionTypesCodePerID, boolean corrections, int invoiceLineSubType,
			boolean notStored, Date standardStartDate) throws ServerArchipelException {
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(startDate, endDate)) {
			if (!plpc.isActive(weekEnd)) {
				continue;
			}
			// One price lookup per week, shared by every distribution point.
			GenericPrice price = pdPrices.findPrice(2, plpc, weekEnd, false);
			for (Object o : distributionPoints) {
				DistributionPoint point = (DistributionPoint) o;
				// Each distribution point books its own quantity under its own cost center. A
				// missing price books at MISSING_PRICE.
				book(point.getCostCenter(), weekEnd, rentedQuantity(invoiceHeader, plpc, weekEnd, point.getID()), price != null ? price.getPrice() : MISSING_PRICE);
			}
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/** The rent in advance of the dates of the next period (per activity). */
	public void createRENTInAdvanceInvoiceLinesFromRQA(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<?> allDatesInPeriod,
			Map<?, ?> invoiceCorrectionTypesCodePerID, Date standardStartDate, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException {
		// Without a next period there is no rent in advance.
		if (invoiceHeader.getNextPeriodStartDate() == null) {
			return;
		}
		HashMap<Date, Double> prices = new HashMap<Date, Double>();
		GenericPrice price = pdPrices.findPrice(2, plpc, invoiceHeader.getNextPeriodStartDate(), false);
		// The only price is keyed by the last day of the week in which the next period starts.
		prices.put(ABSDateUtils.getDateLastDayOfWeek(invoiceHeader.getNextPeriodStartDate()), price != null ? price.getPrice() : MISSING_PRICE);
		createRENTInvoiceLinesFromRQA(invoiceHeader, plpc, null, prices, invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate(), true);
	}

	/**
	 * The rent in advance of billing method 2: the quantity rented at the start of the next period for
	 * each of its weeks, at the rent price at its start, for the part of it that the rent is not
	 * stopped for.
	 */
	public void createRENTInAdvanceInvoiceLinesFromRQAforBM2(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Double rentStopFactor,
			List<PriceListPerCustomer> priceLists) throws ServerArchipelException {
		if (invoiceHeader.getNextPeriodStartDate() == null) {
			return;
		}
		GenericPrice price = pdPrices.findPriceForPriceLists(2, priceLists, plpc, invoiceHeader.getNextPeriodStartDate(), false);
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		// The quantity is read once, at the next period's start, and booked for every week.
		int quantity = rentedQuantity(invoiceHeader, plpc, invoiceHeader.getNextPeriodStartDate(), -1);
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate())) {
			book(costCenter, weekEnd, quantity, price != null ? price.getPrice() : MISSING_PRICE);
		}
		// The rent stop factor scales the amount. For example, 3 weeks of 10 at a factor of 5 / 7
		// bill 30 × 5 / 7. Null counts as 1.
		createLinesPerPrice(invoiceHeader, plpc, rentStopFactor != null ? rentStopFactor.doubleValue() : 1);
	}

	/**
	 * The correction of the rent that the previous period billed in advance: per week of the invoice
	 * period, the quantity rented less the quantity billed, at the rent price of the week.
	 */
	public void createRENTInAdvanceCorrectionFromRQAbm3RentBasedOnRQA(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc,
			Map<?, ?> deliveredAmtIncludingNoChargePerPrice, Map<Date, Double> pricesPerDate) throws ServerArchipelException {
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		// Billed quantities are cached per week year, so there is one read per year the period
		// touches. A period across the turn of the year makes two reads.
		HashMap<Integer, HashMap<Integer, Integer>> billedPerYear = new HashMap<Integer, HashMap<Integer, Integer>>();
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate())) {
			int year = ABSDateUtils.getYearNumberOfWeek(weekEnd);
			HashMap<Integer, Integer> billed = billedPerYear.get(year);
			if (billed == null) {
				billed = pdInvoiceLine.getBilledAmountRentGenerated(invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
						plpc.getFinishingMethod().getID(), year);
				billedPerYear.put(year, billed);
			}
			Integer billedQuantity = billed.get(ABSDateUtils.getWeekNumber(weekEnd));
			// Weeks with nothing billed are not corrected.
			if (billedQuantity == null) {
				continue;
			}
			// The difference may be negative when more was billed than rented, and is booked as
			// such. Only 0 books nothing.
			book(costCenter, weekEnd, rentedQuantity(invoiceHeader, plpc, weekEnd, -1) - billedQuantity.intValue(),
					invoiceLineRentUtilityBean.getPriceAtWeekend(weekEnd, pricesPerDate, settingsAndModules.isForCompanyLLG()));
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/** The quantity of the product list line that the customer rents on the date (at a distribution point, -1: all). */
	private int rentedQuantity(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Date date, long distributionPointID) throws ServerArchipelException {
		DTORentAmountPLPCCustomerInput input = new DTORentAmountPLPCCustomerInput();
		input.setCustomerID(invoiceHeader.getCustomer().getID());
		input.setProductID(plpc.getProduct().getID());
		input.setSizeDefinitionID(plpc.getSizeDefinition().getID());
		input.setFinishingMethodID(plpc.getFinishingMethod().getID());
		input.setDate(date);
		// -1 counts all distribution points.
		input.setDistributionPointID(distributionPointID);
		input.setOrigin(-1);
		input.setNoLoan(true);
		input.setCheckSampleItem(true);
		input.setCalculateMaterialMaintenance(false);
		return pdRentalQuantityAdjustment.getRentAmountPerPLPCustomer(input);
	}
}
