package obvatia.dto.tla;

import java.io.Serializable;

/**
 * A line of the truck's load order: a stop's customer, with what is left to load for it and whether its packing is still going on.
 */
public class TLALoadOrderLineDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	private long stopNumber;
	private String customerNumberAndName;
	/**
	 * Held as one string, not as TLAContainerDeliveryDTO entries. This class puts no format on it.
	 */
	private String containersList;
	/**
	 * False until set, so a line built without it reads as packing complete.
	 */
	private boolean packingIncomplete;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(long stopNumber) {
		this.stopNumber = stopNumber;
	}

	public String getCustomerNumberAndName() {
		return customerNumberAndName;
	}

	public void setCustomerNumberAndName(String customerNumberAndName) {
		this.customerNumberAndName = customerNumberAndName;
	}

	public String getContainersList() {
		return containersList;
	}

	public void setContainersList(String containersList) {
		this.containersList = containersList;
	}

	public boolean isPackingIncomplete() {
		return packingIncomplete;
	}

	public void setPackingIncomplete(boolean packingIncomplete) {
		this.packingIncomplete = packingIncomplete;
	}
}
