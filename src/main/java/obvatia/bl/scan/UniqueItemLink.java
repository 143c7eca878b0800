package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A reference to a unique item by its ID, with the primary ID and the ownership that the referring
 * object keeps of it, without loading the item itself.
 */
public class UniqueItemLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Held by the link itself; setting it changes no loaded item.
	 */
	private String primaryID;
	private boolean customerOwned;

	public UniqueItemLink() {
		super();
	}

	/**
	 * The ID is the unique item's ID, so equal IDs mean the same item.
	 */
	public UniqueItemLink(long id) {
		super(id);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

}
