package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent of the garments of the customer's wearers (fixed wearers, and the garment rent of direct
 * invoices): each week the garments of the product list line that the wearers have in circulation at
 * the end of the week, at the rent price of the week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentWearer extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentWearer() {
		super(1, 0);
	}

	/** The rent of the wearers' garments of the product list line over the end of week dates. */
	public void createRENTInvoiceLinesFromFixedWearers(InvoiceHeader invoiceHeader, List<Date> weekEndDates, ProductListPerCustomer plpc)
			throws ServerArchipelException {
		// All weeks book on one cost center, the default of the invoice and line.
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		for (Date weekEnd : weekEndDates) {
			if (!plpc.isActive(weekEnd)) {
				continue;
			}
			// Counted per week end for the customer's product, size and finishing method, so
			// changes in circulation during the period are charged from their week on.
			int inCirculation = pdProductListPerCustomer.getCirculatingInventory(invoiceHeader.getCustomer().getID(), -1, weekEnd, plpc.getProduct().getID(),
					plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), false);
			// The type 2 price valid at each week end, so a price change inside the period applies
			// from its week; MISSING_PRICE when none is found.
			GenericPrice price = pdPrices.findPrice(2, plpc, weekEnd, false);
			book(costCenter, weekEnd, inCirculation, price != null ? price.getPrice() : MISSING_PRICE);
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/** The garment rent of the invoice's period for each garment line (merchandise type 2) of the customer. */
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		List<?> plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
		// Without product list lines nothing is booked.
		if (plpcs == null) {
			return;
		}
		// The week end dates are worked out once and shared by all lines.
		List<Date> weekEnds = ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
		for (Object o : plpcs) {
			ProductListPerCustomer plpc = (ProductListPerCustomer) o;
			// Only lines of merchandise type 2 are charged here.
			if (plpc.getProduct().getTypeOfMerchandise() == 2) {
				createRENTInvoiceLinesFromFixedWearers(invoiceHeader, weekEnds, plpc);
			}
		}
	}
}
