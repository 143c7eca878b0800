/*
 * Each getter remembers the invoice header it last read for and compares it by identity. A
 * different header object, even one with the same content, causes a fresh read through
 * IPricesPDHelper. The price cache and the discount cache refresh independently of each other.
 */
package obvatia.bl.invgen.line.wash;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.DiscountListPerCustomer;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * What the wash lines of an invoice share: the customer's rent price and discount lists (price
 * type 2) active at the end of the invoice period, read once per invoice.
 */
public class InvoiceEntitiesWash {

	private static final int PRICE_TYPE_RENT = 2;

	private InvoiceHeader priceListsInvoice;
	private List<PriceListPerCustomer> rentPriceLists;
	private InvoiceHeader discountListsInvoice;
	private List<DiscountListPerCustomer> rentDiscountLists;

	/**
	 * The header is recorded only after the read returns. If the read throws, the old cache stays
	 * in place and the next call tries again.
	 */
	public List<PriceListPerCustomer> getRentPriceList(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (priceListsInvoice != invoiceHeader) {
			rentPriceLists = Main.getBean(IPricesPDHelper.class).getAllActivePriceLists(invoiceHeader.getCustomer(), PRICE_TYPE_RENT,
					invoiceHeader.getEndDate(), PriceListPerCustomer.class);
			priceListsInvoice = invoiceHeader;
		}
		return rentPriceLists;
	}

	/**
	 * This uses the same identity cache as the price lists, but asks for DiscountListPerCustomer
	 * entries.
	 */
	public List<DiscountListPerCustomer> getRentDiscountPriceList(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (discountListsInvoice != invoiceHeader) {
			rentDiscountLists = Main.getBean(IPricesPDHelper.class).getAllActivePriceLists(invoiceHeader.getCustomer(), PRICE_TYPE_RENT,
					invoiceHeader.getEndDate(), DiscountListPerCustomer.class);
			discountListsInvoice = invoiceHeader;
		}
		return rentDiscountLists;
	}
}
