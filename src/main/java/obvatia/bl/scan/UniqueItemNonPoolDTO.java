/*
 * Holds one report row as plain values, each set through its own setter and read back through its
 * getter. Nothing here checks or derives a value, so an unset long stays 0 and an unset String or
 * Date stays null. It implements Serializable so rows can go through Java serialization.
 */
package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;

/**
 * A non-pool unique item as the not scanned products report lists it
 * (IPDUniqueItem.getReportParamsForNotScannedProductsReport).
 */
public class UniqueItemNonPoolDTO implements Serializable {
	/**
	 * Fixed serialization version; changing it, or a field's type, stops streams written with the
	 * old form from reading back.
	 */
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	private String primaryID;
	private long customerNumber;
	private long wearerNumber;
	private String wearerName;
	private String productCode;
	private String sizeCode;
	/**
	 * This is java.sql.Date, the JDBC date type, so it carries no time of day.
	 */
	private Date lastIssueDate;

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public void setLastIssueDate(Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public Date getLastIssueDate() {
		return lastIssueDate;
	}
}
