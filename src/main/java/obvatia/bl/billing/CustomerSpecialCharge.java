package obvatia.bl.billing;

/**
 * A special charge as a customer has it (the customer's list of special charges holds these).
 */
public class CustomerSpecialCharge extends SpecialCharge {
	private static final long serialVersionUID = 1L;

	public CustomerSpecialCharge() {
		this(-1L);
	}

	public CustomerSpecialCharge(long id) {
		super(id);
	}
}
