package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.DTOSQItemsInCirculation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent from the items in circulation of the status quo (garments, billing method 3): each week the
 * quantity that each cost center had of the product list line's product, size and finishing method,
 * at the rent price of the week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQItem extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentSQItem() {
		super(1, 0);
	}

	public void createRENTInvoiceLinesFromSQItem(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Map<?, ?> deliveredAmtIncludingNoChargePerPrice,
			Map<Date, Double> pricesPerDate, Map<?, ?> deliveredAmtIncludingNoChargeCC, List<DTOSQItemsInCirculation> sqItemLines,
			List<PriceListPerCustomer> priceLists, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) throws ServerArchipelException {
		// A null list books nothing and makes no lines.
		if (sqItemLines == null) {
			return;
		}
		// A "*" size line takes the items of every size.
		boolean allSizes = "*".equals(plpc.getSizeDefinition().getCode());
		for (DTOSQItemsInCirculation item : sqItemLines) {
			// The product list line must have a finishing method here.
			if (item.getProductID() != plpc.getProduct().getID() || item.getFinishingMethodID() != plpc.getFinishingMethod().getID()
					|| (!allSizes && item.getSizeDefinitionID() != plpc.getSizeDefinition().getID())) {
				continue;
			}
			// The date booked is the last day of the status quo week, reached through the
			// Wednesday of that year and week.
			Date weekEnd = ABSDateUtils.getDateLastDayOfWeek(ABSDateUtils.getDateFromYearWeekDay(item.getYear(), item.getWeek(), java.util.Calendar.WEDNESDAY));
			// Bookings are kept per cost center, taken from the item's cost center ID.
			book(new CostCenter(item.getCostCenterID()), weekEnd, item.getQtyRented(),
					invoiceLineRentUtilityBean.getPriceAtWeekend(weekEnd, pricesPerDate, settingsAndModules.isForCompanyLLG()));
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}
}
