package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The container settings of a customer, as the REST gateway returns them.
 */
public class CustomerContainerInfo implements Serializable {
	/**
	 * The id is fixed so that older serialized forms stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is an int code that reads as 0 when never set. No range is checked.
	 */
	private int ownedContainer;

	public int getOwnedContainer() {
		return ownedContainer;
	}

	public void setOwnedContainer(int ownedContainer) {
		this.ownedContainer = ownedContainer;
	}
}
