package obvatia.bl.invgen.line;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.garment.IPDLabelLayoutPrice;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * The price of a printed label on an invoice: the customer's label price of the label's type that
 * holds at the end of the invoice period; with prices per label layout (plant setting
 * LABELLAYOUTPRICE other than 0), the label layout's own price first.
 */
public class InvoiceLineEmblemSubtypeLinePriceHelper {

	private final long customerID;
	private final Date priceDate;
	private final boolean pricePerLabelLayout;
	private final IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;
	private final IPDLabelLayoutPrice pdLabelLayoutPrice;

	InvoiceLineEmblemSubtypeLinePriceHelper(long customerID, Date priceDate, boolean pricePerLabelLayout, IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice,
			IPDLabelLayoutPrice pdLabelLayoutPrice) {
		this.customerID = customerID;
		this.priceDate = priceDate;
		this.pricePerLabelLayout = pricePerLabelLayout;
		this.pdCustomerLabelLayoutPrice = pdCustomerLabelLayoutPrice;
		this.pdLabelLayoutPrice = pdLabelLayoutPrice;
	}

	/** The label's price; null when neither the layout nor the customer has one. */
	public Double getFinalPrice(PrintQueue printQueue) throws ServerArchipelException {
		// With per-layout pricing, a layout price at the date wins outright. Without one, or
		// without the setting, the customer's prices for the label type decide.
		if (pricePerLabelLayout) {
			IPOPrice layoutPrice = pdLabelLayoutPrice.getActualPrice(printQueue.getLabelLayout().getID(), priceDate);
			if (layoutPrice != null) {
				return layoutPrice.getPrice();
			}
		}
		CustomerLabelLayoutPrice actual = null;
		for (CustomerLabelLayoutPrice price : pdCustomerLabelLayoutPrice.loadAll(customerID, printQueue.getLabelLayout().getLabelType())) {
			// Takes the latest start date that is not after the price date, and skips prices
			// without a start date. On equal start dates the later one in the list wins, because
			// !before lets it replace the earlier. Example: starts on day 10 and day 40 with price
			// date day 30 give the day 10 price.
			if (price.getStartDate() != null && !price.getStartDate().after(priceDate)
					&& (actual == null || !price.getStartDate().before(actual.getStartDate()))) {
				actual = price;
			}
		}
		return actual != null ? Double.valueOf(actual.getPrice()) : null;
	}
}
