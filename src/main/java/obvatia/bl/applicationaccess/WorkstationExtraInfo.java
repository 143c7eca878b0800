package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * Further options of a workstation (WORKSTATIONEXTRAINFO): whether garment delivery dates may be
 * changed there, and whether it simulates the inscan of garments or residential items.
 */
public class WorkstationExtraInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * An int, unlike the two simulate flags beside it, so it can hold more than yes or no.
	 */
	private int allowChangeGDNDelDate;
	private boolean simulateInscanGarments;
	private boolean simulateInscanResidential;

	public WorkstationExtraInfo() {
		this(-1L);
	}

	public WorkstationExtraInfo(long workstationExtraInfoID) {
		// No defaults are filled in, so the fields keep 0 and false until they are set.
		super(workstationExtraInfoID);
	}

	public int getAllowChangeGDNDelDate() {
		return allowChangeGDNDelDate;
	}

	public void setAllowChangeGDNDelDate(int allowChangeGDNDelDate) {
		this.allowChangeGDNDelDate = allowChangeGDNDelDate;
	}

	public boolean isSimulateInscanGarments() {
		return simulateInscanGarments;
	}

	public void setSimulateInscanGarments(boolean simulateInscanGarments) {
		this.simulateInscanGarments = simulateInscanGarments;
	}

	public boolean isSimulateInscanResidential() {
		return simulateInscanResidential;
	}

	public void setSimulateInscanResidential(boolean simulateInscanResidential) {
		this.simulateInscanResidential = simulateInscanResidential;
	}
}
