/*
 * Carries one locker, identified by its bank and locker strings, with its location group, sort
 * group and wearer employment, as a mutable Serializable bean whose getters return what the
 * setters stored.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The locker data that a delegate or service hands on.
 */
public class LockerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long lockerID;
	/**
	 * Bank and locker are separate strings; this class does not combine or check them, and either
	 * is null when never set.
	 */
	private String bank;
	private String locker;
	private long locationGroupID;
	private String sortGroup;
	private long wearerEmploymentID;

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

	public long getLocationGroupID() {
		return locationGroupID;
	}

	public void setLocationGroupID(long locationGroupID) {
		this.locationGroupID = locationGroupID;
	}

	public String getSortGroup() {
		return sortGroup;
	}

	public void setSortGroup(String sortGroup) {
		this.sortGroup = sortGroup;
	}

	public long getWearerEmploymentID() {
		return wearerEmploymentID;
	}

	public void setWearerEmploymentID(long wearerEmploymentID) {
		this.wearerEmploymentID = wearerEmploymentID;
	}
}
