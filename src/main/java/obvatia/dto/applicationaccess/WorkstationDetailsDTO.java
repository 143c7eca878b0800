package obvatia.dto.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;

import java.io.Serializable;

/**
 * A workstation as its configuration screen shows it: with its plant, plant department, business
 * unit and local print server loaded.
 */
public class WorkstationDetailsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the reference is final; no copy is made, so holders of this DTO share the same
	 * Workstation object.
	 */
	private final Workstation workstation;

	public WorkstationDetailsDTO(Workstation workstation) {
		this.workstation = workstation;
	}

	public Workstation getWorkstation() {
		return workstation;
	}
}
