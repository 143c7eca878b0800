/*
 * Adds a single reference to a general discount list, which is null until its setter is called.
 * Everything else comes from the parent class.
 */
package obvatia.bl.customer;

/**
 * A general discount list that applies to a customer.
 */
public class DiscountListPerCustomer extends PriceDiscountListPerCustomer {
	private static final long serialVersionUID = 1L;

	private GeneralDiscountList generalDiscountList;

	public DiscountListPerCustomer() {
		super();
	}

	public DiscountListPerCustomer(long id) {
		super(id);
	}

	public GeneralDiscountList getGeneralDiscountList() {
		return generalDiscountList;
	}

	public void setGeneralDiscountList(GeneralDiscountList generalDiscountList) {
		this.generalDiscountList = generalDiscountList;
	}
}
