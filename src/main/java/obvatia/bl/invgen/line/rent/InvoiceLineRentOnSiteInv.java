package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent of the on-site inventory (billing method 3, inventory billing type 3): each week the items of
 * the product list line that the customer has in circulation at the end of the week, at the rent
 * price of the week.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentOnSiteInv extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentOnSiteInv() {
		super(1, 0);
	}

	public void createRENTInvoiceLinesFromOSIA(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Map<?, ?> deliveredAmtIncludingNoChargePerPrice,
			Map<Date, Double> pricesPerDate) throws ServerArchipelException {
		// One cost center for all the weeks.
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate())) {
			// Weeks in which the product list line is not active book nothing.
			if (!plpc.isActive(weekEnd)) {
				continue;
			}
			// The product list line must have a finishing method here.
			int onSite = pdProductListPerCustomer.getCirculatingInventory(invoiceHeader.getCustomer().getID(), -1, weekEnd, plpc.getProduct().getID(),
					plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), true);
			// The price is taken per week end. Weeks at different prices make separate lines.
			book(costCenter, weekEnd, onSite, invoiceLineRentUtilityBean.getPriceAtWeekend(weekEnd, pricesPerDate, settingsAndModules.isForCompanyLLG()));
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}
}
