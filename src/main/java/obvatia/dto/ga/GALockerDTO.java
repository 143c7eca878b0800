/*
 * Holds one locker: its ID, bank and locker labels, its status, and the wearer's employment ID and
 * name. Each value is set and read through plain accessors with no checks, and fields the caller
 * leaves unset stay 0 or null.
 */
package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A locker of a customer as the garment assistant mobile application reads it
 * (IPDLocker.getLockerDataForGA).
 */
public class GALockerDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private long lockerID;
	private String bank;
	private String locker;
	/**
	 * A short, so only values from -32768 to 32767 fit; 0 until set.
	 */
	private short lockerStatus;
	/**
	 * The wearer is kept as an employment ID plus a name in separate fields; setting one does not
	 * update the other.
	 */
	private long wearerEmploymentID;
	private String wearerName;

	public long getLockerID() {
		return lockerID;
	}

	public void setLockerID(long lockerID) {
		this.lockerID = lockerID;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getLocker() {
		return locker;
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public short getLockerStatus() {
		return lockerStatus;
	}

	public void setLockerStatus(short lockerStatus) {
		this.lockerStatus = lockerStatus;
	}

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public void setWearerEmploymentID(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}
}
