package obvatia.dto.la;

import java.io.Serializable;

/**
 * A scan that the linen assistant mobile application sends: the ID codes read (one, or several
 * separated by commas), the customer and consumption point, the transaction type and the scan time
 * in milliseconds.
 */
public class LAScanTransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long transactionType;
	private long customerID;
	private long consumptionPointID;
	/**
	 * One code or several joined by commas in one String, so a reader splits it before looking up
	 * any single code.
	 */
	private String idCode;
	/**
	 * A plain long, so a scan without a time arrives as 0 rather than null.
	 */
	private long scanTimestamp;

	public long getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(long transactionType) {
		this.transactionType = transactionType;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public long getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(long scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

}
