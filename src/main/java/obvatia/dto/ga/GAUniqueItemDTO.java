/*
 * Carries one unique item: its ID, primary and secondary IDs, product, size, status, archive
 * number and first issue date, each with a plain getter and setter. Product, size and status are
 * held as IDs only, so their codes or descriptions must come from elsewhere. Unset fields stay 0
 * or null, and nothing checks them.
 */
package obvatia.dto.ga;

import java.io.Serializable;
import java.sql.Date;

/**
 * A unique item as the garment assistant mobile application reads it (IPDUniqueItem.getUniqueItemsPerProductGA): the item,
 * its primary and secondary ID, product, size and status, its archive (batch) number and its first issue (birth) date.
 */
public class GAUniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	/**
	 * Both identifiers are strings, so leading zeros and letters are kept exactly as given.
	 */
	private String primaryID;
	private String secondaryID;
	private long productID;
	private long sizeDefinitionID;
	/**
	 * Status as a numeric ID, 0 until set.
	 */
	private long statusID;
	private String archiveNumber;
	/**
	 * A java.sql.Date, null until set.
	 */
	private Date firstIssueDate;

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public String getArchiveNumber() {
		return archiveNumber;
	}

	public void setArchiveNumber(String archiveNumber) {
		this.archiveNumber = archiveNumber;
	}

	public Date getFirstIssueDate() {
		return firstIssueDate;
	}

	public void setFirstIssueDate(Date firstIssueDate) {
		this.firstIssueDate = firstIssueDate;
	}
}
