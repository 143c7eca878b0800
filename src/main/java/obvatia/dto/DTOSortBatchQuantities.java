package obvatia.dto;

import java.io.Serializable;

/**
 * The quantities of a sort batch for a customer's client, as the sort device scan shows them
 * (IPDClient.getQuantitiesForSortDeviceScan): the batch, the client with its number, name and presort number, and the number
 * of the client's items scanned in the batch (RESIDENTIALITEMSCAN).
 */
public class DTOSortBatchQuantities implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Bean with setters; every field starts at 0 or null until set.
	 */
	private long batchID;
	/**
	 * customerID and clientID are database IDs, while clientNumber is the number shown with
	 * clientName.
	 */
	private long customerID;
	private long clientID;
	private long clientNumber;
	private String clientName;
	private int presortNumber;
	/**
	 * A count of the client's scanned items in this batch; it stays 0 if never set.
	 */
	private long scannedQuantity;

	public long getBatchID() {
		return batchID;
	}

	public void setBatchID(long batchID) {
		this.batchID = batchID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public int getPresortNumber() {
		return presortNumber;
	}

	public void setPresortNumber(int presortNumber) {
		this.presortNumber = presortNumber;
	}

	public long getScannedQuantity() {
		return scannedQuantity;
	}

	public void setScannedQuantity(long scannedQuantity) {
		this.scannedQuantity = scannedQuantity;
	}
}
