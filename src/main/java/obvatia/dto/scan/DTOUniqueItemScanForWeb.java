package obvatia.dto.scan;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A scan of a unique item as the web portal shows it (IPDUniqueItem.getScanHistoryForWeb): the scan, its time, station,
 * business unit and transaction type, the customer and distribution point, and the item's status with its description in the
 * web user's language (else the plant's, else the factory description).
 */
public class DTOUniqueItemScanForWeb implements Serializable {
	private static final long serialVersionUID = 1L;

	private long scanID;
	/**
	 * A java.sql.Timestamp keeps nanoseconds, and its equals with a plain java.util.Date is not
	 * symmetric, so compare via getTime.
	 */
	private Timestamp scanTimestamp;
	/**
	 * The station is kept as text, while the business unit, customer and distribution point are
	 * numeric IDs.
	 */
	private String scanStation;
	private long businessUnitID;
	private long transactionTypeID;
	private long customerID;
	private long distributionPointID;
	private long statusID;
	/**
	 * Holds one resolved text only; compare on statusID, since this text varies with the user's
	 * language.
	 */
	private String statusDescription;

	public long getScanID() {
		return scanID;
	}

	public void setScanID(long scanID) {
		this.scanID = scanID;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public String getScanStation() {
		return scanStation;
	}

	public void setScanStation(String scanStation) {
		this.scanStation = scanStation;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getTransactionTypeID() {
		return transactionTypeID;
	}

	public void setTransactionTypeID(long transactionTypeID) {
		this.transactionTypeID = transactionTypeID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
}
