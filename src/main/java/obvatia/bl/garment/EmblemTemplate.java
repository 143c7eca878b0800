package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A EmblemTemplate as the persistence delegates read and store it.
 */
public class EmblemTemplate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Customer customer;

	public EmblemTemplate() {
		super();
	}

	public EmblemTemplate(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
