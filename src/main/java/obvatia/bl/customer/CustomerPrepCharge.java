package obvatia.bl.customer;

import obvatia.bl.garment.ReasonCode;

/**
 * A customer prep charge (CUSTOMERPREPCHARGE table). It is stored as a line of its owner (database flag).
 */
public class CustomerPrepCharge extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	/**
	 * The reason code this charge is tied to. Like the customer, it is null until set.
	 */
	private ReasonCode reasonCode;

	public CustomerPrepCharge() {
		super();
	}

	public CustomerPrepCharge(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}
}
