/*
 * Adds the GeneralPriceList reference to what PriceDiscountListPerCustomer already holds: the
 * customer, the active and inactive dates, the price type, the priority and the database flag
 * starting at 'X'.
 */
package obvatia.bl.customer;

/**
 * A general price list that applies to a customer.
 */
public class PriceListPerCustomer extends PriceDiscountListPerCustomer {
	private static final long serialVersionUID = 1L;

	private GeneralPriceList generalPriceList;

	public PriceListPerCustomer() {
		super();
	}

	public PriceListPerCustomer(long id) {
		super(id);
	}

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}
}
