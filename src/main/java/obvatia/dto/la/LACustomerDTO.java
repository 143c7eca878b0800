package obvatia.dto.la;

import java.io.Serializable;

/**
 * A customer of a web user as the linen assistant mobile application shows it, and whether its shipments are
 * check scanned.
 */
public class LACustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	/**
	 * The customer number is text here, apart from the numeric customerID.
	 */
	private String customerNumber;
	private String name;
	/**
	 * A per-customer flag, separate from any plant setting named like LAConfigurationDTO's
	 * "SHIPMENTCHECKSCAN".
	 */
	private boolean shipmentCheckScan;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShipmentCheckScan() {
		return shipmentCheckScan;
	}

	public void setShipmentCheckScan(boolean shipmentCheckScan) {
		this.shipmentCheckScan = shipmentCheckScan;
	}

}
