/*
 * Holds one locker price of a customer: the GenericPrice data plus the owning Customer and an int
 * price type, which read null and 0 until their setters store them unchanged.
 */
package obvatia.bl.customer;

/**
 * A customer locker price.
 */
public class CustomerLockerPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;

	private int pricetype;

	public CustomerLockerPrice() {
		super();
	}

	public CustomerLockerPrice(long id) {
		super(id);
	}

	public int getPricetype() {
		return pricetype;
	}

	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
