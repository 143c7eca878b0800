package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQSetInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent of garment sets (billing method 1 with changes per week): each week the sets of the product
 * list line at the changes per week that each distribution point had in circulation, at the line's
 * rent price for those changes per week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQSet extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentSQSet() {
		super(1, 0);
	}

	public void createRENTInvoiceLinesFromSQSet(InvoiceHeader invoiceHeader, int changesPerWeek, Map<?, ?> deliveredAmtIncludingNoChargeCC,
			Map<?, ?> deliveredAmtIncludingNoChargePerPrice, List<PriceListPerCustomer> priceLists, ProductListPerCustomer plpc,
			InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException {
		// Without a set collection nothing is booked and no lines are made, since the return comes
		// before createLinesPerPrice.
		List<?> sqSetLines = custInvGen.getInitialCollection(CustomerCollection.SQSETS);
		if (sqSetLines == null) {
			return;
		}
		// One price for every week: the line's current price of type 2, not a price looked up per
		// set's week.
		double price = plpc.getCurrentPriceValue(2);
		for (Object o : sqSetLines) {
			SQSetInCirculation set = (SQSetInCirculation) o;
			// Sets match on changes per week, product ID and size ID; a set without a product or
			// size never matches.
			if (set.getChangesPerWeek() != changesPerWeek || set.getProduct() == null || set.getProduct().getID() != plpc.getProduct().getID()
					|| set.getSizeDefinition() == null || set.getSizeDefinition().getID() != plpc.getSizeDefinition().getID()) {
				continue;
			}
			// The set's year and week are turned into a date through its Wednesday, then moved to
			// the last day of that week, so bookings are keyed by week end.
			Date weekEnd = ABSDateUtils.getDateLastDayOfWeek(ABSDateUtils.getDateFromYearWeekDay(set.getYear(), set.getWeek(), java.util.Calendar.WEDNESDAY));
			// Sets without a distribution point book on the default cost center of the invoice and
			// line.
			book(set.getDistributionPoint() != null ? set.getDistributionPoint().getCostCenter() : costCenterOf(invoiceHeader, plpc), weekEnd, set.getQtyRented(),
					price);
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}
}
