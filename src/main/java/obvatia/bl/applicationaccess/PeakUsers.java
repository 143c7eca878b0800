package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The licence use of one application server (PEAKUSERS, keyed by the application server): the
 * single-task and full-task licences, the users logged in now and the most that were logged in
 * at once.
 */
public class PeakUsers extends PersistentObject {

	private long singleTaskLicenses;
	private long fullTaskLicenses;
	private long singleTaskUsers;
	private long fullTaskUsers;
	/**
	 * The peaks count the most users at once, beside the users logged in now in singleTaskUsers
	 * and fullTaskUsers.
	 */
	private long peakSingleTaskUsers;
	private long peakFullTaskUsers;

	/**
	 * There is no no-argument constructor: the ID is always the application server's, as the table
	 * is keyed by it.
	 */
	public PeakUsers(long applicationServerID) {
		super(applicationServerID);
	}

	public long getSingleTaskLicenses() {
		return singleTaskLicenses;
	}

	public void setSingleTaskLicenses(long singleTaskLicenses) {
		this.singleTaskLicenses = singleTaskLicenses;
	}

	public long getFullTaskLicenses() {
		return fullTaskLicenses;
	}

	public void setFullTaskLicenses(long fullTaskLicenses) {
		this.fullTaskLicenses = fullTaskLicenses;
	}

	public long getSingleTaskUsers() {
		return singleTaskUsers;
	}

	public void setSingleTaskUsers(long singleTaskUsers) {
		this.singleTaskUsers = singleTaskUsers;
	}

	public long getFullTaskUsers() {
		return fullTaskUsers;
	}

	public void setFullTaskUsers(long fullTaskUsers) {
		this.fullTaskUsers = fullTaskUsers;
	}

	public long getPeakSingleTaskUsers() {
		return peakSingleTaskUsers;
	}

	public void setPeakSingleTaskUsers(long peakSingleTaskUsers) {
		this.peakSingleTaskUsers = peakSingleTaskUsers;
	}

	public long getPeakFullTaskUsers() {
		return peakFullTaskUsers;
	}

	public void setPeakFullTaskUsers(long peakFullTaskUsers) {
		this.peakFullTaskUsers = peakFullTaskUsers;
	}
}
