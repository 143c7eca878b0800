package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.customer.Customer;

/**
 * A EmblemTemplate as the persistence delegates read and store it.
 */
public class EmblemTemplate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * Customer and contract are held as objects, and both are null until set.
	 */
	private Customer customer;
	private Contract contract;

	/**
	 * The no-argument constructor leaves the id to PersistentObject; use the long constructor when
	 * the id is known.
	 */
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

	/** The contract that lays the template down (PDEmblemTemplate.loadContractInfo); null when none does. */
	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}
}
