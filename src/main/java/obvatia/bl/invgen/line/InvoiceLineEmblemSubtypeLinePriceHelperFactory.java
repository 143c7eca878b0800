package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.garment.IPDLabelLayoutPrice;

/**
 * Gives the label price helper of an invoice: of its customer, at the end of its period, per label
 * layout when the plant prices labels per layout (LABELLAYOUTPRICE other than 0).
 */
public final class InvoiceLineEmblemSubtypeLinePriceHelperFactory {

	private InvoiceLineEmblemSubtypeLinePriceHelperFactory() {
	}

	/**
	 * Makes a new helper per call. The price date is the invoice's end date, so every label on the
	 * invoice is priced as of the last day of its period.
	 */
	public static InvoiceLineEmblemSubtypeLinePriceHelper getHelper(AbstractCustomerInvoiceGenerator<?> custInvGen, InvoiceHeader invoiceHeader) {
		return new InvoiceLineEmblemSubtypeLinePriceHelper(invoiceHeader.getCustomer().getID(), invoiceHeader.getEndDate(),
				custInvGen.getSettingOrModule().getLabelLayoutPrice() != 0, Main.getBean(IPDCustomerLabelLayoutPrice.class),
				Main.getBean(IPDLabelLayoutPrice.class));
	}
}
