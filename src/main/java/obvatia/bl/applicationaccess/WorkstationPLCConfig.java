package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The PLC configuration of a workstation (WORKSTATIONPLCCONFIG), that ConfigurationMgr adds and
 * updates. It holds the workstation that it
 * belongs to.
 */
public class WorkstationPLCConfig extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, and the setter also accepts null.
	 */
	private Workstation workstation;

	public WorkstationPLCConfig() {
		this(-1L);
	}

	public WorkstationPLCConfig(long workstationPLCConfigID) {
		super(workstationPLCConfigID);
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}
}
