package obvatia.dto.mua.request;

import java.io.Serializable;

/**
 * The filter with which the uniform assistant app asks for the items of a repair scan
 * (IPDWearer.getUniqueItemForRepairScan): a wearer number, a garment ID code, a wearer's last name; an empty one
 * does not filter.
 */
public class RepairScanRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A long, so a request without a wearer number holds 0, its empty value under the class
	 * comment's rule.
	 */
	private long wearerNumber;
	/**
	 * Null when not set.
	 */
	private String primaryId;
	private String lastName;

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
