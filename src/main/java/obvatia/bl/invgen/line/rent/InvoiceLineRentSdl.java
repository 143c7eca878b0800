package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent from the standard delivery lines (billing method 1): each week the fixed rent quantity of the
 * product list line's standard delivery lines that run in the week, at the rent price of the week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSdl extends AbstractInvoiceLineRentQuantityGenerator {

	IPDStandardDeliveryLine pdStandardDeliveryLine;

	public InvoiceLineRentSdl() {
		super(1, 0);
	}

	/** The rent in arrear over the end of week dates, at the prices per date. */
	public void createRENTInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, List<Date> weekEndDates, ProductListPerCustomer plpc, Map<Date, Double> pricesPerDate,
			Map<?, ?> deliveredAmtIncludingNoChargePerPrice, Map<?, ?> deliveredAmtPerDelSchemePerPrice) throws ServerArchipelException {
		// -1 as the fixed price means each week's price comes from pricesPerDate.
		bookStandardQuantities(invoiceHeader, plpc, weekEndDates, pricesPerDate, -1);
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/**
	 * The rent in advance for the next period (weeks of the next period at the rent price at its
	 * start, from the price lists); the corrected period is the previous invoice's.
	 */
	public void createRENTInAdvanceInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Date startDateCorrections,
			Date endDateCorrections, int startYearCorrections, int startWeekCorrections, int endYearCorrections, int endWeekCorrections,
			List<PriceListPerCustomer> priceLists, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException {
		// Without a next period there is nothing to charge in advance.
		if (invoiceHeader.getNextPeriodStartDate() == null) {
			return;
		}
		// One price for all weeks of the next period: the type 2 price at its start date, or
		// MISSING_PRICE when none is found.
		GenericPrice price = pdPrices.findPriceForPriceLists(2, priceLists, plpc, invoiceHeader.getNextPeriodStartDate(), false);
		// The fixed price takes the place of per-date prices, so an empty map is passed.
		bookStandardQuantities(invoiceHeader, plpc,
				ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate()), new HashMap<Date, Double>(),
				price != null ? price.getPrice() : MISSING_PRICE);
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/**
	 * Books, for each week end on which the line is active, the fixed rent quantity of every
	 * standard delivery line running that week. A fixed price of -1 means the price per week from
	 * pricesPerDate; any other value holds for every week.
	 */
	@SuppressWarnings("unchecked")
	private void bookStandardQuantities(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, List<Date> weekEndDates, Map<Date, Double> pricesPerDate,
			double fixedPrice) throws ServerArchipelException {
		// Nothing is booked for no weeks or for a product list line whose ID is 0 or less.
		if (weekEndDates == null || weekEndDates.isEmpty() || plpc.getID() <= 0) {
			return;
		}
		// The lines are read once, from the first day of the first week to the last week end, so
		// weekEndDates must be in ascending order.
		ArrayList<StandardDeliveryLine> lines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), ABSDateUtils.getDateFirstDayOfWeek(weekEndDates.get(0)),
				weekEndDates.get(weekEndDates.size() - 1));
		CostCenter defaultCostCenter = costCenterOf(invoiceHeader, plpc);
		for (Date weekEnd : weekEndDates) {
			if (!plpc.isActive(weekEnd)) {
				continue;
			}
			double price = fixedPrice != -1 ? fixedPrice : invoiceLineRentUtilityBean.getPriceAtWeekend(weekEnd, pricesPerDate, settingsAndModules.isForCompanyLLG());
			for (StandardDeliveryLine sdl : lines) {
				// A line runs when it became active on or before the week end and goes inactive
				// only after it; a line going inactive on the week end itself is not charged. A
				// null date leaves that side open.
				boolean runs = (sdl.getDateActive() == null || !sdl.getDateActive().after(weekEnd)) && (sdl.getDateInactive() == null || sdl.getDateInactive().after(weekEnd));
				if (runs) {
					// The cost center of the line's distribution point, else the default of the
					// invoice and line.
					CostCenter costCenter = sdl.getProductListPerDistrPoint() != null && sdl.getProductListPerDistrPoint().getDistributionPoint() != null
							&& sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter() != null
									? sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter()
									: defaultCostCenter;
					book(costCenter, weekEnd, sdl.getFixedRentQuantity(), price);
				}
			}
		}
	}
}
