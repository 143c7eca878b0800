/*
 * A GenericPrice that also holds the Customer it belongs to and an int label type, both through
 * plain accessors.
 */
package obvatia.bl.customer;

/**
 * A customer label layout price.
 */
public class CustomerLabelLayoutPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	/**
	 * Any int is accepted; it starts at 0.
	 */
	private int labelType;

	public CustomerLabelLayoutPrice() {
		super();
	}

	public CustomerLabelLayoutPrice(long id) {
		super(id);
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
