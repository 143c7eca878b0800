package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent of outstanding loans (related loan billing): each week of the invoice period the items of the
 * product list line that the customer still has on loan at the end of the week, at the line's rent
 * price.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentOutstandingLoan extends AbstractInvoiceLineRentQuantityGenerator {

	public InvoiceLineRentOutstandingLoan() {
		super(1, 0);
	}

	public void createInvoiceLine(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities, InvoiceHeader invoiceHeader,
			ProductListPerCustomer plpc) throws ServerArchipelException {
		CostCenter costCenter = costCenterOf(invoiceHeader, plpc);
		// Every week end of the period is booked, active or not. A week with nothing outstanding
		// books nothing.
		for (Date weekEnd : ABSDateUtils.calculateAllEndOfWeekDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate())) {
			int outstanding = pdRentalQuantityAdjustment.getOustandingLoanPerPLPCustomerForPLPC(invoiceHeader.getCustomer().getID(), plpc.getID(),
					plpc.getProduct().getID(), -1, weekEnd, -1);
			// The same current price every week, so at most one line is made.
			book(costCenter, weekEnd, outstanding, plpc.getCurrentPriceValue(2));
		}
		createLinesPerPrice(invoiceHeader, plpc, 1);
	}
}
