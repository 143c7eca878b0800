/*
 * Answers a scanned item in the work order fulfillment with an error code, the item's ID, its
 * primary and secondary codes, an integer setting for scanning the secondary ID, and a list of
 * modifications. It extends no shared base, so it keeps its own error code field.
 */
package obvatia.dto.wof.response;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the work order fulfillment to a scanned item: the error code (WOFErrorCodes), the
 * item's ID and codes, how its secondary ID code is to be scanned, and its modifications.
 */
public class UniqueItemIssueResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	private long uniqueItemID;
	private String primaryCode;
	private String secondaryCode;
	/**
	 * Reads 0 when never set.
	 */
	private int scanSecondaryIDConfiguration;
	/**
	 * Not initialised, so the getter returns null until the setter is called. The getter hands
	 * back the stored list itself.
	 */
	private List<WorkOrderFulfillmentModificationDTO> uniqueItemModificationList;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getPrimaryCode() {
		return primaryCode;
	}

	public void setPrimaryCode(String primaryCode) {
		this.primaryCode = primaryCode;
	}

	public String getSecondaryCode() {
		return secondaryCode;
	}

	public void setSecondaryCode(String secondaryCode) {
		this.secondaryCode = secondaryCode;
	}

	public int getScanSecondaryIDConfiguration() {
		return scanSecondaryIDConfiguration;
	}

	public void setScanSecondaryIDConfiguration(int scanSecondaryIDConfiguration) {
		this.scanSecondaryIDConfiguration = scanSecondaryIDConfiguration;
	}

	public List<WorkOrderFulfillmentModificationDTO> getUniqueItemModificationList() {
		return uniqueItemModificationList;
	}

	public void setUniqueItemModificationList(List<WorkOrderFulfillmentModificationDTO> uniqueItemModificationList) {
		this.uniqueItemModificationList = uniqueItemModificationList;
	}

}
