/*
 * Carries one container with its two identifiers, type code, stop and customer as a mutable
 * Serializable bean; each setter stores its argument and each getter returns it unchanged.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The container data that a delegate or service hands on.
 */
public class ContainerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long containerID;
	/**
	 * The primary and secondary IDs are free strings with no format check, and either is null if
	 * never set.
	 */
	private String primaryID;
	private String secondaryID;
	private String containerTypeCode;
	/**
	 * A long stop number that reads as 0 when never set, which looks the same as a stored 0.
	 */
	private long stopNumber;
	private long customerID;

	public long getContainerID() {
		return containerID;
	}

	public void setContainerID(long containerID) {
		this.containerID = containerID;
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

	public String getContainerTypeCode() {
		return containerTypeCode;
	}

	public void setContainerTypeCode(String containerTypeCode) {
		this.containerTypeCode = containerTypeCode;
	}

	public long getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(long stopNumber) {
		this.stopNumber = stopNumber;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}
}
