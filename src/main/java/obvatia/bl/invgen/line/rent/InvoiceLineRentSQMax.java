package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.DTOSQMaxItemInCirculation;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent from the maximum of items in circulation of the status quo (BDE, rent based on the maximum):
 * each week the quantity rented per piece plus the adjustments up, less those down and the items in
 * rent stop, less what the week was already billed, at the rent price of the week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQMax extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentSQMax() {
		super(1, 0);
	}

	public void createRENTInvoiceLinesFromSQMaxItem(InvoiceHeader invoiceHeader, List<?> alreadyBilledQtyPerWeek, ProductListPerCustomer plpc,
			InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException {
		List<?> sqMaxLines = custInvGen.getInitialCollection(CustomerCollection.SQMAX);
		// A null collection books nothing and makes no lines.
		if (sqMaxLines == null) {
			return;
		}
		for (Object o : sqMaxLines) {
			DTOSQMaxItemInCirculation max = (DTOSQMaxItemInCirculation) o;
			// Rows must match the size exactly; a "*" size line takes nothing here. Rows without a
			// status quo header are skipped.
			if (max.getProductId() != plpc.getProduct().getID() || max.getSizeDefinitionId() != plpc.getSizeDefinition().getID()
					|| max.getFinishingMethodId() != plpc.getFinishingMethod().getID() || max.getStatusQuoHeader() == null) {
				continue;
			}
			int year = max.getStatusQuoHeader().getYear();
			int week = max.getStatusQuoHeader().getWeek();
			Date weekEnd = ABSDateUtils.getDateLastDayOfWeek(ABSDateUtils.getDateFromYearWeekDay(year, week, java.util.Calendar.WEDNESDAY));
			// For example, 10 rented + 2 up − 1 down − 3 in rent stop − 4 billed = 4.
			long quantity = max.getQtyRentedPerPiece() + max.getQtyPlusAdjust() - max.getQtyMinAdjust() - max.getQtyRentStop()
					- billed(alreadyBilledQtyPerWeek, plpc, year, week);
			GenericPrice price = pdPrices.findPrice(2, plpc, weekEnd, false);
			// A negative result is raised to 0 and so books nothing; a week billed beyond its
			// quantity is not credited.
			book(new CostCenter(max.getCostCenterId()), weekEnd, Math.max(0, quantity), price != null ? price.getPrice() : MISSING_PRICE);
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}

	/**
	 * Rows are {product, size, finishing method, year, week, quantity}. Every matching row is
	 * added, so several billings of one week sum up. A null list counts as nothing billed.
	 */
	private static long billed(List<?> alreadyBilledQtyPerWeek, ProductListPerCustomer plpc, int year, int week) {
		long quantity = 0;
		if (alreadyBilledQtyPerWeek != null) {
			for (Object o : alreadyBilledQtyPerWeek) {
				long[] row = (long[]) o;
				if (row[0] == plpc.getProduct().getID() && row[1] == plpc.getSizeDefinition().getID() && row[2] == plpc.getFinishingMethod().getID()
						&& row[3] == year && row[4] == week) {
					quantity += row[5];
				}
			}
		}
		return quantity;
	}
}
