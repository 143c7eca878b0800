package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A line of a customer process list: the list that it belongs to.
 */
public class CustomerProcessListDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning list; the detail holds nothing else beyond its ID.
	 */
	private CustomerProcessList customerProcessList;

	public CustomerProcessListDetail() {
		super();
	}

	public CustomerProcessListDetail(long id) {
		super(id);
	}

	public CustomerProcessList getCustomerProcessList() {
		return customerProcessList;
	}

	public void setCustomerProcessList(CustomerProcessList customerProcessList) {
		this.customerProcessList = customerProcessList;
	}

}
