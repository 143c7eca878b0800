package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A CleanroomBatchCountContent as the persistence delegates read and store it.
 */
public class CleanroomBatchCountContent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int quantity;
	private String customerContainer;

	public CleanroomBatchCountContent() {
		super();
	}

	public int getQuantity() {
		return quantity;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}
}
